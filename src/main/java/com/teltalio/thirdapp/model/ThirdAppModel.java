package com.teltalio.thirdapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party app entry of the personal centre, one JSON object a string:
 * {"Type","Name","Icon" (a drawable name),"Desc","Action":{"Pname" (its package)}}.
 */
public class ThirdAppModel {

	private String Type;
	private String Name;
	private String Icon;
	private String Desc;
	private Action mAction;

	/** The entries that parse; a string that is not a JSON object is left out. */
	public static List<ThirdAppModel> getThirdAPPInfoList(String[] infos) {
		List<ThirdAppModel> list = new ArrayList<ThirdAppModel>();
		for (String info : infos) {
			try {
				JSONObject json = new JSONObject(info);
				ThirdAppModel model = new ThirdAppModel();
				model.Type = json.optString("Type");
				model.Name = json.optString("Name");
				model.Icon = json.optString("Icon");
				model.Desc = json.optString("Desc");
				model.mAction = new Action();
				JSONObject action = json.optJSONObject("Action");
				model.mAction.Pname = action == null ? "" : action.optString("Pname");
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getType() {
		return Type;
	}

	public String getName() {
		return Name;
	}

	public String getIcon() {
		return Icon;
	}

	public String getDesc() {
		return Desc;
	}

	public Action getAction() {
		return mAction;
	}

	/** What a click does: open the app of this package. */
	public static class Action {

		private String Pname;

		public String getPname() {
			return Pname;
		}
	}
}
