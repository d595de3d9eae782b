package com.dralezo.baby.entity;

/**
 * 搜索到的新闻（getSearchNews），与 NewsEntity 相同。
 */
public class Searchnewslist extends NewsEntity {

}
