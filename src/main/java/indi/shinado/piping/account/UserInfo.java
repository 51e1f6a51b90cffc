/*
 * Account data kept in public fields, which UserManager copies by reflection. Points are read and
 * changed only under the calling context's package name.
 */
package indi.shinado.piping.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A user's account. Its points are a JSON object of points per package name. */
public class UserInfo {

    public String id;
    public String platformId;
    public String email;
    public String phoneNumber;
    public String nickName;
    public String language;
    public String location;
    public String profilePic;
    public String invitationCode;
    public String points = "{}";
    public boolean isVIPPremium;

    public int getPoints(Context context) {
        // optInt gives 0 when this package has no entry.
        return pointsJson().optInt(context.getPackageName());
    }

    public void putPoints(Context context, int value) {
        try {
            // Replaces the whole string: "{}" with value 5 becomes a one-entry object mapping the
            // package name to 5.
            points = pointsJson().put(context.getPackageName(), value).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject pointsJson() {
        try {
            // A null or malformed string reads as an empty object, so getPoints gives 0 and
            // putPoints starts from nothing.
            return new JSONObject(points == null ? "{}" : points);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
