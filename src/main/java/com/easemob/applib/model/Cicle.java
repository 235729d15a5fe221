/*
 * Plain entity extending EntityBase for one circle: an int id plus input date, title, picture and
 * introduction, all kept as strings and exposed through getters and setters.
 */
package com.easemob.applib.model;

/**
 * 我的圈子持久化实体
 * 
 */
public class Cicle extends EntityBase {

    /**
     * 圈子ID
     */
    private int cicleId;
    
    /**
     * 输入时间
     */
    private String inputDate;  
    
    /**
     * 标题
     */
    private String title;
    
    /**
     * 图片
     */
    private String circlePic; 
    
    /**
     * 内容
     */
    private String introduction;

    /**
     * Leaves cicleId at 0 and every string null, so a caller or a mapping library has to fill the
     * fields through the setters.
     */
    public Cicle() {
    }
    
    /**
     * Copies all five values as given with no checks, so null strings are stored as null.
     */
    public Cicle (int cicleId, String inputDate, String title, String circlePic, String introduction) {
        this.cicleId= cicleId;
        this.inputDate = inputDate;
        this.title = title;
        this.circlePic = circlePic;
        this.introduction = introduction;
    }
    
    public int getCicleId() {
        return cicleId;
    }

    public void setCicleId(int cicleId) {
        this.cicleId = cicleId;
    }

    public String getInputDate() {
        return inputDate;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCirclePic() {
        return circlePic;
    }

    public void setCirclePic(String circlePic) {
        this.circlePic = circlePic;
    }
    

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
   
}
