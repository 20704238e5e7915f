/*
 * Describes one server error inside Error: the identifiers of the error and its template, plus
 * System, Group and Description texts. All are kept as strings exactly as Gson reads them from
 * keys with the same names.
 */
package com.renvotec.apiprovider.models;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
    private String ID_Error;
    private String ID_ErrorTemplate;
    private String System;
    private String Group;
    private String Description;

    public String getID_Error() {
        return ID_Error;
    }

    public void setID_Error(String ID_Error) {
        this.ID_Error = ID_Error;
    }

    public String getID_ErrorTemplate() {
        return ID_ErrorTemplate;
    }

    public void setID_ErrorTemplate(String ID_ErrorTemplate) {
        this.ID_ErrorTemplate = ID_ErrorTemplate;
    }

    public String getSystem() {
        return System;
    }

    public void setSystem(String system) {
        // The String field named System hides java.lang.System inside this class, so writing
        // System.out here would not compile.
        System = system;
    }

    public String getGroup() {
        return Group;
    }

    public void setGroup(String group) {
        Group = group;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
