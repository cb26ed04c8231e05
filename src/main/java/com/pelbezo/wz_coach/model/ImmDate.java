/*
 * Persistent row type, mapped by annotations to the ImmDate table through the Model base class of
 * the database library that AppContext initialises. Each public field is a column named after the
 * field; three of them are ints and the rest are Strings.
 */
package com.pelbezo.wz_coach.model;

import com.tandong.sa.sql.Model;
import com.tandong.sa.sql.annotation.Column;
import com.tandong.sa.sql.annotation.Table;

/*
档期表
时间段模型*/
@Table(name = "ImmDate")
public class ImmDate extends Model{
    /**
     * Column names repeat the field names exactly, so renaming a field without changing its
     * annotation keeps the stored column name unchanged.
     */
    @Column(name = "createTime")
    public String createTime;
    @Column(name = "date")
    public String date;
    /**
     * isAvailable and isTemplate are stored as Strings, not booleans, so checks on them must
     * compare text.
     */
    @Column(name = "isAvailable")
    public String isAvailable;
    @Column(name = "isTemplate")
    public String isTemplate;
    @Column(name = "specId")
    public int specId;
    @Column(name = "specType")
    public String specType;
    @Column(name = "timeId")
    public int timeId;
    @Column(name = "times")
    public String times;
    @Column(name = "version")
    public int version;

    /**
     * Keep this no-argument constructor, because the library creates rows reflectively when it
     * loads them.
     */
    public ImmDate() {
        super();
    }

    public ImmDate(String createTime, String date, String isAvailable, String isTemplate, int specId, String specType, int timeId, String times, int version){
        this.createTime = createTime;
        this.date = date;
        this.isAvailable = isAvailable;
        this.isTemplate = isTemplate;
        this.specId = specId;
        this.specType = specType;
        this.timeId = timeId;
        this.times = times;
        this.version = version;
    }

    /**
     * Quotes the String fields and prints the int fields bare, for logs.
     */
    @Override
    public String toString() {
        return "ImmDate{" +
                "createTime='" + createTime + '\'' +
                ", date='" + date + '\'' +
                ", isAvailable='" + isAvailable + '\'' +
                ", isTemplate='" + isTemplate + '\'' +
                ", specId=" + specId +
                ", specType='" + specType + '\'' +
                ", timeId=" + timeId +
                ", times='" + times + '\'' +
                ", version=" + version +
                '}';
    }
}
