/*
 * Holds a fixed three-level table of place names as parallel arrays.
 */
package com.mivazo.common;

/**
 * Provinces, their cities and the cities' counties, in step: CITIES[p] belong to PROVINCES[p],
 * COUNTIES[p][c] to CITIES[p][c].
 */
public class AddressData {
	public static final String[] PROVINCES = { "北京市", "广东省", "浙江省" };

	public static final String[][] CITIES = {
			{ "北京市" },
			{ "广州市", "深圳市" },
			{ "杭州市", "宁波市" } };

	/**
	 * Province 1, city 1 gives COUNTIES[1][1], four names; a new place must be added at the same
	 * index at every level.
	 */
	public static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "海淀区" } },
			{ { "天河区", "越秀区", "海珠区" }, { "福田区", "罗湖区", "南山区", "宝安区" } },
			{ { "上城区", "拱墅区", "西湖区" }, { "海曙区", "江北区" } } };
}
