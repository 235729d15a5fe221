/*
 * Doctor reference stored as its own table and tied to PatientInfo through a foreign key. The id
 * field is the primary key, so two objects with the same id map to one row.
 */
package com.easemob.applib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 科室管理的医生, 由PatientInfo以外键保存(ORMLite)
 */
@DatabaseTable
public class InputDoctor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 医生id
     */
    @DatabaseField(id = true)
    private long id;

    /**
     * This id is the row key, so it must be set before the object is saved.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
