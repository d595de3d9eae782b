package com.dralezo.baby.entity;

/**
 * 搜索历史的一条，和 SearchAutoEntity 相同（id、content）。
 */
public class SearchAutoData extends SearchAutoEntity {

}
