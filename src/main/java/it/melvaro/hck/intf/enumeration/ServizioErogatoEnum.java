package it.melvaro.hck.intf.enumeration;

/**
 * Services a facility offers. Sent to the server by name.
 */
public enum ServizioErogatoEnum {
    ODONTOIATRIA,
    OTTICA,
    DIAGNOSTICA,
    VISITE_SPECIALISTICHE,
    RICOVERO
}
