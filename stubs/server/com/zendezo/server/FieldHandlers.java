// Stand-in for the app's server: playing fields.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class FieldHandlers {

	/** How far from the point sent fetchField looks, in metres. */
	static final int NEARBY_METRES = 50000;

	static void register(ZendezoServer server) {
		server.on("noteField", FieldHandlers::noteField);
		server.on("fetchField", FieldHandlers::fetchField);
	}

	/**
	 * The fields near the point sent (top-level latitude/longitude as ChooseFieldActivity sends
	 * them, else location{} as DiscoveryActivity does), nearest first, each with its distance in metres: data[begin, end).
	 * search_type 2 keeps only the fields of the ladder ladderid (its "fields" ids).
	 */
	static JSONObject fetchField(Request req) throws Exception {
		double[] from = point(req.body);
		List<JSONObject> near = new ArrayList<>();
		for (JSONObject field : ladderFields(req)) {
			JSONObject venue = venue(field, from);
			if (!venue.has("distance") || venue.getInt("distance") <= NEARBY_METRES) {
				near.add(venue);
			}
		}
		near.sort((a, b) -> Integer.compare(a.optInt("distance"), b.optInt("distance")));
		int begin = Math.max(0, req.body.optInt("begin", 0));
		int end = Math.min(near.size(), req.body.optInt("end", begin + 20));
		JSONArray data = new JSONArray();
		for (int i = begin; i < end; i++) {
			data.put(near.get(i));
		}
		return Request.ok(data);
	}

	/**
	 * The field part of a search (DiscoveryHandlers.search): the fields whose name or address holds
	 * the keyword, as fetchField lists them; limit_type 1 keeps the ladder's fields only.
	 */
	static JSONArray search(Request req, String keyword) throws Exception {
		JSONArray fields = new JSONArray();
		double[] from = point(req.body);
		for (JSONObject field : req.body.optInt("limit_type") == 1 ? ladderFields(req) : req.store.fields.values()) {
			if (field.optString("name").contains(keyword) || field.optString("location").contains(keyword)) {
				fields.put(venue(field, from));
			}
		}
		return fields;
	}

	/** All fields, or with search_type 2 / limit_type 1 those the ladder ladderid names. */
	private static List<JSONObject> ladderFields(Request req) {
		if (req.body.optInt("search_type", 1) != 2 && req.body.optInt("limit_type") != 1) {
			return new ArrayList<>(req.store.fields.values());
		}
		List<JSONObject> list = new ArrayList<>();
		JSONObject ladder = req.store.ladders.get(req.body.optString("ladderid"));
		JSONArray ids = ladder == null ? null : ladder.optJSONArray("fields");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject field = req.store.fields.get(ids.optString(i));
			if (field != null) {
				list.add(field);
			}
		}
		return list;
	}

	/** {lat, lng} of the request, or null when it names no point. */
	private static double[] point(JSONObject body) {
		JSONObject at = body.has("latitude") ? body : body.optJSONObject("location");
		if (at == null) {
			return null;
		}
		double lat = at.optDouble("latitude");
		double lng = at.optDouble("longitude");
		return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] { lat, lng };
	}

	/** A field as Venue.parse reads it, with its distance from `from` when there is one. */
	private static JSONObject venue(JSONObject field, double[] from) throws Exception {
		JSONObject venue = new JSONObject(field.toString());
		venue.remove("creator");
		venue.put("cost", 0);
		if (from != null) {
			venue.put("distance", (int) metres(from[0], from[1], field.optDouble("latitude"), field.optDouble("longitude")));
		}
		return venue;
	}

	/** Distance on the earth's surface between two points, in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * field{name, location, latitude, longitude, contactname, contactphone}: without field_id a new
	 * field of the caller (CreateFieldActivity); with field_id a data-error report on that field,
	 * kept beside it (FieldDetailActivity, ChoosePoiLocationActivity).
	 */
	static JSONObject noteField(Request req) throws Exception {
		JSONObject field = req.body.optJSONObject("field");
		String fieldId = req.body.optString("field_id");
		JSONObject caller = req.caller();
		if (!fieldId.isEmpty()) {
			if (!req.store.fields.containsKey(fieldId)) {
				throw new Request.Failure(Request.NOT_FOUND, "场地不存在");
			}
			req.store.fieldReports.add(new JSONObject().put("field_id", fieldId)
					.put("reporter", caller == null ? "" : caller.getString("qballid"))
					.put("field", field == null ? new JSONObject() : field)
					.put("time", System.currentTimeMillis() / 1000));
			return Request.ok();
		}
		String name = req.require(field, "name");
		JSONObject record = new JSONObject()
				.put("id", req.store.newId())
				.put("name", name)
				.put("location", field.optString("location"))
				.put("address", field.optString("location"))
				.put("latitude", field.optDouble("latitude", 0))
				.put("longitude", field.optDouble("longitude", 0))
				.put("contactname", field.optString("contactname"))
				.put("contactphone", field.optString("contactphone"))
				.put("creator", req.requireCaller().getString("qballid"));
		req.store.fields.put(record.getString("id"), record);
		return Request.ok(new JSONObject().put("field_id", record.getString("id")));
	}
}
