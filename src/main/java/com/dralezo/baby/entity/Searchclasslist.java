package com.dralezo.baby.entity;

/**
 * 搜索到的课程（getSearchCourse），与 CourseGridViewEntity 相同。
 */
public class Searchclasslist extends CourseGridViewEntity {

}
