package it.melvaro.hck.intf.solr.bean;

/**
 * A name suggested while typing a facility search. The app reads none of its fields.
 */
public class SedeSuggest {
}
