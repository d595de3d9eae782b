package com.dralezo.baby.entity;

/**
 * 搜索到的食谱（getSearchRecipes），与 Indexjiankangshipulist 相同。
 */
public class SearchRecipeslist extends Indexjiankangshipulist {

}
