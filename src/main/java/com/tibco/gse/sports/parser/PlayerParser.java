/*
 * Offers three ways to turn a JSON response whose "values" array holds player objects into Player
 * models with nested career seasons. getPlayerList and getPlayerListTemp use org.json;
 * getPlayerListTemp also reads a "properties" list and reshapes seasons into fixed, renamed stat
 * layouts, formatting percentages through the shared df. getPlayerListWithOrder uses Gson, keeps
 * season stats in source key order, and converts values through getIntValue and getStringValue.
 * Each returns null for null or empty input, and on a caught parse exception returns the players
 * built before it.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tibco.gse.sports.model.Attribute;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.Property;
import com.tibco.gse.sports.model.SeasonStats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParser {

	/**
	 * src json:
	 * {"status":"OK","values":[{"firstname":...,"lastname":...,"pid":...,
	 * "dob":...,"jerseynumber":...,"position":...,"height":...,"weight":...,
	 * "age":...,"college":...,"years":...} ,...]}
	 * */
	@Deprecated
	public static ArrayList<Player> getPlayerList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		ArrayList<Player> playerList = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray dataArray = jsonObj.getJSONArray("values");
			int len = dataArray.length();
			// An empty array gives null, not an empty list.
			if (len <= 0)
				return null;
			playerList = new ArrayList<Player>();
			for (int i = 0; i < len; i++) {
				Player p = new Player();
				JSONObject obj = dataArray.getJSONObject(i);
				p.dob = obj.optString("dob", "");
				p.pid = obj.optString("pid", "");
				p.firstName = obj.optString("firstname", "");
				p.lastName = obj.optString("lastname", "");
				p.number = obj.optInt("jerseynumber", 0);
				p.position = obj.optString("position", "");
				p.height = obj.optString("height", "");
				p.weight = obj.optInt("weight", 0);
				// A missing age defaults to -1, unlike the other numbers, which default to 0.
				p.age = obj.optInt("age", -1);
				p.college = obj.optString("college", "");
				p.years = obj.optInt("years", 0);
				// frontImg and backImg are required: getString throws when either is missing,
				// which ends parsing and leaves only the earlier players.
				p.frontImage = obj.getString("frontImg");
				p.backImage = obj.getString("backImg");
				if (obj.has("careerStats")) {
					JSONArray careerStats = obj.getJSONArray("careerStats");
					for (int j = 0; j < careerStats.length(); j++) {
						JSONObject seasonObj = careerStats.getJSONObject(j);
						SeasonStats seasonStats = new SeasonStats();
						// Every key other than "name" becomes an Attribute with its value as text,
						// in the order names() lists the keys.
						JSONArray names = seasonObj.names();
						for (int k = 0; k < names.length(); k++) {
							if ("name".equals(names.getString(k))) {
								seasonStats.name = seasonObj.optString("name",
										"-");
							} else {
								Attribute attr = new Attribute();
								attr.name = names.getString(k);
								attr.value = seasonObj.optString(
										names.getString(k), "-");
								seasonStats.attrs.add(attr);
							}
						}
						p.careerStats.add(seasonStats);
					}
				}
				playerList.add(p);
			}
		} catch (JSONException e) {
			Log.i("test", "PlayerParser json parse error " + e.toString());
		}

		return playerList;
	}

	/**
	 * One-decimal pattern for the scaled percentages: a raw 0.456 times 100 formats as "45.6".
	 */
	static DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Reads the same player fields as getPlayerList, except the jersey number comes from
	 * "jerseyNumber"; it also adds a properties list and reshapes career stats.
	 */
	public static ArrayList<Player> getPlayerListTemp(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		ArrayList<Player> playerList = null;

		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray dataArray = jsonObj.getJSONArray("values");
			int len = dataArray.length();
			// As in getPlayerList, an empty array gives null.
			if (len <= 0)
				return null;
			playerList = new ArrayList<Player>();
			for (int i = 0; i < len; i++) {
				Player p = new Player();
				JSONObject obj = dataArray.getJSONObject(i);
				p.dob = obj.optString("dob", "");
				p.pid = obj.optString("pid", "");
				p.firstName = obj.optString("firstname", "");
				p.lastName = obj.optString("lastname", "");
				p.number = obj.optInt("jerseyNumber", 0);
				p.position = obj.optString("position", "");
				p.height = obj.optString("height", "");
				p.weight = obj.optInt("weight", 0);
				p.age = obj.optInt("age", -1);
				p.college = obj.optString("college", "");
				p.years = obj.optInt("years", 0);
				p.frontImage = obj.getString("frontImg");
				p.backImage = obj.getString("backImg");
				// Each property keeps id, name, order and rosterId as strings, empty when absent,
				// and copies its "values" array element by element into a String array of the same
				// length.
				if (obj.has("properties")) {
					JSONArray properties = obj.getJSONArray("properties");
					ArrayList<Property> arrProperties = new ArrayList<Property>();
					for (int j = 0; j < properties.length(); j++) {
						JSONObject propertyObj = properties.getJSONObject(j);
						Property property = new Property();
						property.id = propertyObj.optString("id");
						property.name = propertyObj.optString("name");
						property.order = propertyObj.optString("order");
						property.rosterId = propertyObj.optString("rosterId");
						JSONArray arrayVaues = propertyObj.optJSONArray("values");
						String[] s = new String[arrayVaues.length()];
						for (int v = 0; v < arrayVaues.length(); v++) {
							String vid = arrayVaues.getString(v);
							s[v] = vid;
						}
						property.values = s;
						arrProperties.add(property);
					}
					p.properties = arrProperties;
				}
				if (obj.has("careerStats")) {
					JSONArray careerStats = obj.getJSONArray("careerStats");
					// The first season entry is skipped: j runs up to length minus 2 and reads
					// entry j+1, so with 4 entries it reads indexes 1, 2 and 3.
					for (int j = 0; j < careerStats.length() - 1; j++) {

						JSONObject seasonObj = careerStats
								.getJSONObject(j + 1);
						SeasonStats seasonStats = new SeasonStats();
						JSONArray names = seasonObj.names();
						// The first season read, at index 1, gets the detailed twelve-stat layout;
						// later seasons get only points, rebounds, assists and steals.
						if (j == 0) {

							// add (STL, APG, MIN, FG%,
							// 3P%,TOV,FT%,REB,PF, BLK,GP, PPG) in this order
							Attribute min = new Attribute();
							// All twelve Attributes are appended even when their keys are absent,
							// so the row always has twelve slots in one order; an absent stat
							// keeps an unset Attribute's values.
							Attribute stl = new Attribute();
							Attribute tov = new Attribute();
							Attribute pf = new Attribute();
							Attribute ftp = new Attribute();
							Attribute blk = new Attribute();
							Attribute apg = new Attribute();
							Attribute tpp = new Attribute();
							Attribute fgp = new Attribute();
							Attribute rpg = new Attribute();
							Attribute gp = new Attribute();
							Attribute ppg = new Attribute();

							for (int k = 0; k < names.length(); k++) {
								if ("name".equals(names.getString(k))) {
									seasonStats.name = seasonObj.optString(
											"name", "-");
								} else if ("min".equals(names.getString(k))) {
									// Stats other than the three percentages keep their raw key as
									// the name and their text value unchanged.
									min.name = names.getString(k);
									min.value = seasonObj.optString(
											names.getString(k), "-");

								} else if ("stl".equals(names.getString(k))) {
									stl.name = names.getString(k);
									stl.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("tov".equals(names.getString(k))) {
									tov.name = names.getString(k);
									tov.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("pf".equals(names.getString(k))) {
									pf.name = names.getString(k);
									pf.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("ftp".equals(names.getString(k))) {
									// Percentage keys are renamed and scaled: an "ftp" of 0.75
									// gives "75.0%".
									ftp.name = "FT%";
									ftp.value = df
											.format(Float.parseFloat(seasonObj
													.optString(
															names.getString(k),
															"-")) * 100)
											+ "%";
								} else if ("blk".equals(names.getString(k))) {
									blk.name = names.getString(k);
									blk.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("apg".equals(names.getString(k))) {
									apg.name = names.getString(k);
									apg.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("tpp".equals(names.getString(k))) {
									tpp.name = "3P%";
									tpp.value = df
											.format(Float.parseFloat(seasonObj
													.optString(
															names.getString(k),
															"-")) * 100) + "%";
								} else if ("fgp".equals(names.getString(k))) {
									fgp.name = "FG%";
									fgp.value = df
											.format(Float.parseFloat(seasonObj
													.optString(
															names.getString(k),
															"-")) * 100) + "%";
								} else if ("rpg".equals(names.getString(k))) {
									rpg.name = names.getString(k);
									rpg.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("gp".equals(names.getString(k))) {
									gp.name = names.getString(k);
									gp.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("ppg".equals(names.getString(k))) {
									ppg.name = names.getString(k);
									ppg.value = seasonObj.optString(
											names.getString(k), "-");
								}
							}

							seasonStats.attrs.add(stl);
							seasonStats.attrs.add(apg);
							seasonStats.attrs.add(min);
							seasonStats.attrs.add(fgp);
							seasonStats.attrs.add(tpp);
							seasonStats.attrs.add(tov);
							seasonStats.attrs.add(ftp);
							seasonStats.attrs.add(rpg);
							seasonStats.attrs.add(pf);
							seasonStats.attrs.add(blk);
							seasonStats.attrs.add(gp);
							seasonStats.attrs.add(ppg);
						} else {
							// Later seasons rename ppg, rpg and apg to PTS, REB and AST and keep
							// "stl" as is; all four are added in that order even when absent.
							Attribute pts = new Attribute();
							Attribute reb = new Attribute();
							Attribute ast = new Attribute();
							Attribute stl = new Attribute();

							for (int k = 0; k < names.length(); k++) {
								if ("name".equals(names.getString(k))) {
									seasonStats.name = seasonObj.optString(
											"name", "-");
								} else if ("ppg".equals(names.getString(k))) {
									pts.name = "PTS";
									pts.value = seasonObj.optString(
											names.getString(k), "-");

								} else if ("rpg".equals(names.getString(k))) {
									reb.name = "REB";
									reb.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("stl".equals(names.getString(k))) {
									stl.name = names.getString(k);
									stl.value = seasonObj.optString(
											names.getString(k), "-");
								} else if ("apg".equals(names.getString(k))) {
									ast.name = "AST";
									ast.value = seasonObj.optString(
											names.getString(k), "-");
								}
							}
							seasonStats.attrs.add(pts);
							seasonStats.attrs.add(reb);
							seasonStats.attrs.add(ast);
							seasonStats.attrs.add(stl);
						}
						p.careerStats.add(seasonStats);
					}
				}
				playerList.add(p);
			}
		} catch (JSONException e) {
			Log.i("test", "PlayerParser json parse error " + e.toString());
		}

		return playerList;
	}

	/**
	 * Gson-based variant: an object without "values" gives null, while an empty array gives an
	 * empty list; images come from "front_img" and "back_img", and missing or null values become 0
	 * or "" instead of throwing.
	 */
	public static ArrayList<Player> getPlayerListWithOrder(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		ArrayList<Player> playerList = null;
		try {
			JsonElement jsonElement = new JsonParser().parse(json);
			JsonObject jsonObj = jsonElement.getAsJsonObject();
			if (!jsonObj.has("values")) {
				return null;
			}
			JsonArray dataArray = jsonObj.getAsJsonArray("values");
			int len = dataArray.size();
			playerList = new ArrayList<Player>();
			for (int i = 0; i < len; i++) {
				Player p = new Player();
				JsonObject obj = dataArray.get(i).getAsJsonObject();
				p.dob = getStringValue(obj.get("dob"));
				p.pid = getStringValue(obj.get("pid"));
				p.firstName = getStringValue(obj.get("firstname"));
				p.lastName = getStringValue(obj.get("lastname"));
				p.number = getIntValue(obj.get("jerseynumber"));
				p.position = getStringValue(obj.get("position"));
				p.height = getStringValue(obj.get("height"));
				p.weight = getIntValue(obj.get("weight"));
				p.age = getIntValue(obj.get("age"));
				p.college = getStringValue(obj.get("college"));
				p.years = getIntValue(obj.get("years"));
				p.frontImage = getStringValue(obj.get("front_img"));
				p.backImage = getStringValue(obj.get("back_img"));
				// careerStats is read only when it is an array; any other value adds no seasons to
				// the player.
				if (obj.has("careerStats") && obj.get("careerStats").isJsonArray()) {
					JsonArray careerStats = obj.getAsJsonArray("careerStats");
					for (int j = 0; j < careerStats.size(); j++) {
						SeasonStats seasonStats = new SeasonStats();
						JsonObject seasonObj = careerStats.get(j)
								.getAsJsonObject();
						// A Gson JsonObject iterates its members in parsed order, so attributes
						// follow the key order of the source season object, while "name" becomes
						// the season name instead.
						Set<Map.Entry<String, JsonElement>> entrys = seasonObj
								.entrySet();
						Iterator<Map.Entry<String, JsonElement>> iterator = entrys.iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, JsonElement> entry = iterator.next();
							if ("name".equals(entry.getKey())) {
								seasonStats.name = getStringValue(entry
										.getValue());
							} else {
								Attribute attr = new Attribute();
								attr.name = entry.getKey();
								attr.value = getStringValue(entry.getValue());
								seasonStats.attrs.add(attr);
							}
						}
						p.careerStats.add(seasonStats);
					}
				}
				// Every player is added, with or without a "careerStats" key.
				playerList.add(p);
			}
		} catch (JsonParseException e) {
			// Malformed text surfaces as a JsonParseException subtype; players added before it are
			// kept.
			Log.i("test", "PlayerParser json parse error " + e.toString());
		}

		return playerList;
	}

	/**
	 * A missing key or a null value gives 0.
	 */
	private static int getIntValue(JsonElement element) {
		// A number or numeric string gives its int value, e.g. "23" gives 23.
		return element == null || element.isJsonNull() ? 0 : element.getAsInt();
	}

	/**
	 * A missing key or a null value gives "".
	 */
	private static String getStringValue(JsonElement element) {
		// A number primitive returns its text form, e.g. 23 gives "23"; a boolean gives "true" or
		// "false".
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}
}
