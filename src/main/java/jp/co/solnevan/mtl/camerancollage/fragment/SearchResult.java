package jp.co.solnevan.mtl.camerancollage.fragment;

import java.util.List;

/**
 * Web画像リスト
 * URLを保持する
 *
 */
class SearchResult {
	/** 画像URL */
	List<String> urls;
	/** サムネイルURL */
	List<String> thumbUrls;
}
