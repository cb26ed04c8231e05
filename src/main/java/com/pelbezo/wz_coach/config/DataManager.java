/*
 * Holds fixed option lists of Category entries, built once in a static block and exposed through
 * static getters. gradeList and majorList end with an extra "不限" entry whose id is empty.
 * gradeList2 and majorList2 leave that entry out, and majorList2 adds a fourth major. The lists
 * are shared and mutable, so a change made through any getter is seen by every caller.
 */
package com.pelbezo.wz_coach.config;

import com.pelbezo.wz_coach.model.Category;

import java.util.ArrayList;
import java.util.List;

public class  DataManager {
    public static DataManager  dataManager;
    public static List<Category> gradeList = new ArrayList<>();
    public static List<Category> majorList = new ArrayList<>();

    public static List<Category> gradeList2;
    public  static List<Category> majorList2;


    /**
     * Runs once when the class loads, before any getter can return, so the lists are never empty;
     * entries keep insertion order, for example gradeList has 10 entries and index 9 is "不限".
     */
    static
    {
        gradeList.add(new Category("1", "1级"));
        gradeList.add(new Category("2", "2级"));
        gradeList.add(new Category("3", "3级"));
        gradeList.add(new Category("4", "4级"));
        gradeList.add(new Category("5", "5级"));
        gradeList.add(new Category("6", "6级"));
        gradeList.add(new Category("7", "7级"));
        gradeList.add(new Category("8", "8级"));
        gradeList.add(new Category("9", "9级"));
        gradeList.add(new Category("","不限"));
        majorList.add(new Category("2172405d-17bb-5f40-da92-cf9cc285a980","电吉他"));
        majorList.add(new Category("cd12a552-95ee-9d9b-1efb-8c302c6b52c2","爵士鼓"));
        majorList.add(new Category("5bb9bcb5-88a0-9c85-0a15-39b51c1142be","电贝司"));
        majorList.add(new Category("","不限"));


        gradeList2 = new ArrayList<>();
        majorList2 = new ArrayList<>();
        gradeList2.add(new Category("1", "1级"));
        gradeList2.add(new Category("2", "2级"));
        gradeList2.add(new Category("3", "3级"));
        gradeList2.add(new Category("4", "4级"));
        gradeList2.add(new Category("5", "5级"));
        gradeList2.add(new Category("6", "6级"));
        gradeList2.add(new Category("7", "7级"));
        gradeList2.add(new Category("8", "8级"));
        gradeList2.add(new Category("9", "9级"));
        majorList2.add(new Category("2172405d-17bb-5f40-da92-cf9cc285a980","电吉他"));
        majorList2.add(new Category("cd12a552-95ee-9d9b-1efb-8c302c6b52c2","爵士鼓"));
        majorList2.add(new Category("5bb9bcb5-88a0-9c85-0a15-39b51c1142be","电贝司"));
        majorList2.add(new Category("87b65e6a-72fc-4617-d61b-351a7d080ed7","音乐基础"));

    }
    /**
     * Creates the instance on the first call and returns the same one afterward; the lists are
     * static and do not depend on this instance.
     */
    public static  DataManager getManage()
    {
        if (dataManager==null)
        {
            dataManager = new DataManager();
        }
        return  dataManager;
    }

    public static List<Category> getGradeList() {
        return gradeList;
    }

    public static List<Category> getMajorList() {
        return majorList;
    }
    public static List<Category> getGradeList2() {
        return gradeList2;
    }

    public static List<Category> getMajorList2() {
        return majorList2;
    }
}
