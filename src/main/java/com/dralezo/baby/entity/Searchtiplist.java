package com.dralezo.baby.entity;

/**
 * 搜索到的知识（getSearchKnowledge），与 KnowledgesEntity 相同。
 */
public class Searchtiplist extends KnowledgesEntity {

}
