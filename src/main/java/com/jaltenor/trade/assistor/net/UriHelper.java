/*
 * Builds every server Uri by appending a relative path, and for some calls a query string, to
 * BASE_URL. BASE_URL is read from the system property jaltenor.server, with a local default, and
 * is public and non-final, so changing it redirects every later call. Free-text arguments go
 * through Uri.encode, while numeric ones are appended as they are. getToken supplies the session
 * token that callers put into request parameters.
 */
package com.jaltenor.trade.assistor.net;

import android.net.Uri;

import com.jaltenor.trade.assistor.JaltenorApp;

/**
 * 所有服务器地址：BASE_URL + 路径
 */
public class UriHelper {

	/** 唯一的服务器地址设置，以 /appserver/ 结尾 */
	public static String BASE_URL = System.getProperty("jaltenor.server", "http://localhost:8181/appserver/");

	/**
	 * This is plain string concatenation, so a path must not begin with a slash, because BASE_URL
	 * already ends with one; for example "adv" gives BASE_URL followed by adv.
	 */
	private static Uri uri(String path) {
		return Uri.parse(BASE_URL + path);
	}

	/**
	 * Returns an empty string instead of null when no login has set a token, so callers can put
	 * the result straight into a parameter map.
	 */
	public static String getToken() {
		return JaltenorApp.token == null ? "" : JaltenorApp.token;
	}

	public static Uri getAdvUri() {
		return uri("adv");
	}

	public static Uri getRecommendGameUri() {
		return uri("game/recommend");
	}

	public static Uri getLoginUri() {
		return uri("member/login");
	}

	public static Uri getLogoutUri() {
		return uri("member/logout");
	}

	public static Uri getNewCntUri() {
		return uri("message/newCnt");
	}

	public static Uri getUpgradeUri() {
		return uri("upgrade");
	}

	public static Uri getMemberUri() {
		return uri("member/info");
	}

	public static Uri getMemberMyUri() {
		return uri("member/my");
	}

	public static Uri getSetLoginPwdUri() {
		return uri("member/setLoginPwd");
	}

	public static Uri getSetPayPwdUri() {
		return uri("member/setPayPwd");
	}

	public static Uri getSendCheckCodeUri() {
		return uri("sms/send");
	}

	public static Uri getSetCheckFamilyNameUri() {
		return uri("member/checkFamilyName");
	}

	public static Uri getSetInfoUri() {
		return uri("member/setInfo");
	}

	/**
	 * size is the page length and start is the offset, both appended unencoded; for example (20,
	 * 0) gives member/items?size=20&start=0.
	 */
	public static Uri getMemberItemUri(int size, int start) {
		return uri("member/items?size=" + size + "&start=" + start);
	}

	public static Uri getShowCardUri() {
		return uri("member/showCard");
	}

	/**
	 * orderId is encoded so that reserved characters such as & or spaces stay inside the value
	 * instead of splitting the query.
	 */
	public static Uri getOrderUri(String orderId) {
		return uri("order?orderId=" + Uri.encode(orderId));
	}

	public static Uri getOrderImUri(String orderId) {
		return uri("order/cs?orderId=" + Uri.encode(orderId));
	}

	public static Uri getChoiceOrderImUri(String orderId, int csId) {
		return uri("order/cs/choice?orderId=" + Uri.encode(orderId) + "&csId=" + csId);
	}

	/**
	 * A null keyword becomes an empty one, so the query always carries keyword=.
	 */
	public static Uri getGameListUri(String keyword) {
		return uri("game/list?keyword=" + Uri.encode(keyword == null ? "" : keyword));
	}

	/**
	 * GameActvity calls this with size 20 and start 0, then appends typeId or serverId through
	 * buildUpon when a filter is chosen.
	 */
	public static Uri getItemListUri(int gameId, int size, int start) {
		return uri("game/items?gameId=" + gameId + "&size=" + size + "&start=" + start);
	}

	public static Uri getItemUri(int itemId) {
		return uri("item?id=" + itemId);
	}

	public static Uri getItemRecommendUri(int itemId) {
		return uri("item/recommend?id=" + itemId);
	}

	public static Uri getBuyUri() {
		return uri("order/create");
	}

	/**
	 * Unlike getItemUri, which takes an int, this takes the item id as a string and encodes it.
	 */
	public static Uri getBargainUri(String itemId) {
		return uri("item/bargain?itemId=" + Uri.encode(itemId));
	}

	public static Uri getBargainOfferUri() {
		return uri("item/bargain/offer");
	}

	public static Uri getToTransferUri() {
		return uri("transfer/to");
	}

	public static Uri getTransferUri() {
		return uri("transfer");
	}

	/**
	 * The same type selects both the form description here and its submit target in
	 * getFormSubmitUri, so FormBaseActivity passes its type to both.
	 */
	public static Uri getModelViewUri(String type) {
		return uri("form?type=" + Uri.encode(type));
	}

	public static Uri getFormSubmitUri(String type) {
		return uri("form/submit?type=" + Uri.encode(type));
	}

	public static Uri getScoreUri(int size, int start) {
		return uri("member/score?size=" + size + "&start=" + start);
	}
}
