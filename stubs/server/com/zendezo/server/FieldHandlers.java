// Stand-in for the app's server: playing fields.
package com.zendezo.server;

import org.json.JSONObject;

class FieldHandlers {

	static void register(ZendezoServer server) {
		server.on("noteField", FieldHandlers::noteField);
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
