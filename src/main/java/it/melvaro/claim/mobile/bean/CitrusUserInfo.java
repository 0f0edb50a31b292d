/*
 * Process-wide holder of the logged member's session: one eagerly created instance from
 * getInstance, filled through the setters and reset by clear(). Being logged depends only on a
 * non-null token, so setting the token alone makes isLogged true. The roles list is never null: it
 * starts empty, clear() replaces it and setRoles turns null into an empty list, so isUserInRole
 * can call contains directly.
 */
package it.melvaro.claim.mobile.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged member, one instance for the process: filled by a successful login (token, roles,
 * config, nominativo) and emptied by clear().
 */
public class CitrusUserInfo {

    private static final CitrusUserInfo INSTANCE = new CitrusUserInfo();

    private String username;
    private String token;
    private List<String> roles = new ArrayList<>();
    private CitrusConfig citrusConfig;
    private CitrusNominativo nominativo;

    public static CitrusUserInfo getInstance() {
        return INSTANCE;
    }

    public boolean isLogged() {
        return token != null;
    }

    public void clear() {
        username = null;
        token = null;
        // A new list rather than roles.clear(), so a list that was handed in through setRoles or
        // read through getRoles is left as it was.
        roles = new ArrayList<>();
        citrusConfig = null;
        nominativo = null;
    }

    public boolean isUserInRole(String role) {
        return roles.contains(role);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        // A non-null list is stored as given, not copied, so later changes made by the caller show
        // up in isUserInRole.
        this.roles = roles == null ? new ArrayList<String>() : roles;
    }

    public CitrusConfig getCitrusConfig() {
        return citrusConfig;
    }

    public void setCitrusConfig(CitrusConfig citrusConfig) {
        this.citrusConfig = citrusConfig;
    }

    public CitrusNominativo getNominativo() {
        return nominativo;
    }

    public void setNominativo(CitrusNominativo nominativo) {
        this.nominativo = nominativo;
    }
}
