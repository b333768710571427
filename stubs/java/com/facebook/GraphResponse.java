// Stand-in for the Facebook SDK's GraphResponse; the profile itself comes as the JSONObject.
package com.facebook;

public class GraphResponse {
}
