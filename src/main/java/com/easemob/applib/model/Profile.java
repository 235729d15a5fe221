/*
 * Personal details stored in their own ORMLite table and linked from PatientInfo by a foreign key;
 * each field is a column. Being Serializable, it can also travel inside Doctor and DoctorProduct.
 */
package com.easemob.applib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 个人资料, 由PatientInfo以外键保存(ORMLite)
 */
@DatabaseTable
public class Profile implements Serializable {

    /**
     * Must stay compatible for Doctor and DoctorProduct instances serialized with it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 资料id
     */
    @DatabaseField(id = true)
    private long id;

    /**
     * 姓名
     */
    @DatabaseField
    private String name;

    /**
     * 头像(中)
     */
    @DatabaseField
    private String mediumFace;

    /**
     * 生日(毫秒)
     */
    @DatabaseField
    private long birthday;

    /**
     * 性别: M, F, U
     */
    @DatabaseField
    private String gender;

    /**
     * 手机号
     */
    @DatabaseField
    private String mobile;

    /**
     * This id is the table's primary key, so saving a Profile with an existing id updates that one
     * row rather than adding another.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The medium-size avatar address as stored.
     */
    public String getMediumFace() {
        return mediumFace;
    }

    public void setMediumFace(String mediumFace) {
        this.mediumFace = mediumFace;
    }

    /**
     * Reads 0 when the birthday is unknown, because the field is a primitive long.
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * Any value outside M, F and U is stored unchecked.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
