package de.miralor.applike.databaseutils;

import java.util.Date;

/**
 * Common accessors of all ORMLite rows: the generated id and the creation and update dates.
 */
public interface DatabaseEntity {

    int getId();

    void setId(int id);

    Date getCreated();

    void setCreated(Date created);

    Date getUpdated();

    void setUpdated(Date updated);
}
