/*
 * Client for a JSON web API plus a cached IP geolocation lookup. Each public API method builds a
 * query map and, for POST, a form map, and passes them through get or post to call, which adds
 * .json to the path, URL-encodes the query, sends the request with a fresh WelroraHttpClient, and
 * either returns the body or throws. The calling method then parses that body with Gson into a
 * response class. Every request carries a random noCacheControlVar, and every method after signUp
 * and the password login also sends a user_credentials value in the query or the form. The only
 * shared state is the static locationInfo cache.
 */
package net.welrora.api;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.welrora.common.instrumentation.Log;
import net.welrora.data.servicetools.utils.WelroRaHttpException;
import net.welrora.data.servicetools.utils.WelroRaNotConnectedException;
import net.welrora.data.servicetools.utils.WelroraHttpClient;
import net.welrora.data.servicetools.utils.WelroraHttpResponse;

public class WelroraAPI {

    public static final String SITE_TYPE = "Site";
    public static final String GAME_TYPE = "Game";
    public static final String VIDEO_TYPE =  "Video";

    /**
     * Filled by the first successful getUserLocation and reused afterwards; it stays null after a
     * failure, so a later call tries again.
     */
    private static LocationInfo locationInfo = null;

    /**
     * Returns null without caching when the reply has no body or a status other than 200; on an
     * exception it logs and returns the current cache, which may still be null.
     */
    public static LocationInfo getUserLocation(){
        if(locationInfo == null){
            try {
                WelroraHttpClient client = new WelroraHttpClient();
                client.setUserAgent(WelroraHttpClient.USER_AGENT_WELRORA);
                // The random query value makes each lookup URL differ from the last.
                WelroraHttpResponse response = client.get("http://freegeoip.net/json/?noCacheControlVar=" + getIntRandom());
                String contentJson = response.getContent();
                if (contentJson == null || response.getStatusCode() != 200) {
                    return null;
                } else {
                    locationInfo = new Gson().fromJson(contentJson, LocationInfo.class);
                }
            } catch (InterruptedException e) {
                Log.error("WelroRa get user location", e);
            } catch (WelroRaHttpException e) {
                Log.error("WelroRa get user location", e);
            } catch (Exception e) {
                Log.error("WelroRa get user location", e);
            }
        }
        return locationInfo;
    }

    /**
     * Sends the new parent to the parents endpoint under bracketed parent[...] form keys, with the
     * same password in both password and password_confirmation. Returns only the parent member of
     * the reply, so a reply without it yields null.
     */
    public AuthenticationInfo signUp(String signUpOrigin, String signUpOs, String signUpPage, String email, String password, String firstName, String lastName, String country, String languageId) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(post("parents",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                    }
                }, new HashMap<String, String>() {
                    {
                        put("parent[sign_up_origin]", signUpOrigin);
                        put("parent[sign_up_os]", signUpOs);
                        put("parent[sign_up_page]", signUpPage);
                        put("parent[email]", email);
                        put("parent[password]", password);
                        put("parent[password_confirmation]", password);
                        put("parent[first_name]", firstName);
                        put("parent[last_name]", lastName);
                        put("parent[country]", country);
                        put("parent[language_id]", languageId);
                    }
                }), SignUpResponse.class).parent;
    }

    /**
     * Sends an existing credential string as user_credentials in the query and returns only the
     * user member of the reply.
     */
    public User login(String userCredential) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(get("user_session",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                        put("user_credentials", userCredential);
                    }
                }), LoginResponse.class).user;
    }

    /**
     * Posts email and password to user_session and returns only the token member; the user member
     * parsed alongside it is dropped.
     */
    public String login(final String user, final String password) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(post("user_session",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                    }
                }, new HashMap<String, String>() {
                    {
                        put("user_session[email]", user);
                        put("user_session[password]", password);
                    }
                }), LoginResponse.class).token;
    }

    /**
     * Here the credentials travel in the POST body, and noCacheControlVar goes into both query and
     * body with independently drawn values. The reply is parsed directly as a User, not through a
     * wrapper.
     */
    public User addChildren(final String userCredentials, final String male, final String country, final String birthDate, final String firstName, final String lastName, final String avatar) throws WelroRaAPIException, WelroRaHttpException {return new Gson().fromJson(post("children",
            new HashMap<String, String>() {
                {
                    put("noCacheControlVar", getIntRandom());
                }
            }, new HashMap<String, String>() {
                {
                    put("noCacheControlVar", getIntRandom());
                    put("user_credentials", userCredentials);
                    put("child[male]", male);
                    put("child[country]", country);
                    put("child[birth_date]", birthDate);
                    put("child[first_name]", firstName);
                    put("child[last_name]", lastName);
                    put("child[avatar]", avatar);
                }
            }), User.class);
    }

    public ParentConfig getParentConfig(String userCredentials) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(get("parent_config",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                        put("user_credentials", userCredentials);
                    }
                }), ParentConfig.class);
    }

    /**
     * Expects the reply to be a JSON array; each element becomes one User.
     */
    public User[] getChildren(String userCredentials) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(get("children",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                        put("user_credentials", userCredentials);
                    }
                }), User[].class);
    }

    /**
     * childId and historicableId must not be null, because both are turned into strings with
     * toString before sending. The literal string "-Infinity" is sent as the time value.
     */
    public AddToHistoryResponse addToHistory(final String userCredentials, final Integer childId, final String historicableType, final Integer historicableId) throws WelroRaAPIException, WelroRaHttpException {
        return new Gson().fromJson(post("history_items",
                new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                    }
                }, new HashMap<String, String>() {
                    {
                        put("noCacheControlVar", getIntRandom());
                        put("user_credentials", userCredentials);
                        put("child_id", childId.toString());
                        put("history_item[historicable_type]", historicableType);
                        put("time", "-Infinity");
                        put("history_item[historicable_id]", historicableId.toString());
                    }
                }), AddToHistoryResponse.class);
    }


    /**
     * postParameters is null for GET; call reads it only on the POST branch.
     */
    private String get(String path, Map<String, String> parameters) throws WelroRaAPIException, WelroRaHttpException {
        return call("GET", path, parameters, null);
    }

    private String post(String path, Map<String, String> parameters, Map<String, String> postParameters) throws WelroRaAPIException, WelroRaHttpException {
        return call("POST", path, parameters, postParameters);
    }

    /**
     * Throws WelroRaHttpException when the thread is interrupted, there is no connection, or the
     * answer has no body or a non-2xx status without an "error" member.
     */
    private String call(String method, String path, Map<String, String> parameters, Map<String, String> postParameters) throws WelroRaAPIException, WelroRaHttpException {

        String responseString = null;
        String jsonPath = path + ".json";
        // Starting the query with 1=1 lets every real parameter be appended with a leading &. For
        // path children and the map user_credentials=a b the tail becomes
        // children.json?1=1&user_credentials=a+b; HashMap iteration decides the parameter order.
        String queryString = "1=1";
        for (String key : parameters.keySet())
            queryString = queryString + "&" + URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.get(key));
        String url = "https://api.content-service.example/api/" + jsonPath + "?" + queryString;
        try {
            WelroraHttpClient client = new WelroraHttpClient();
            client.setUserAgent(WelroraHttpClient.USER_AGENT_WELRORA);
            WelroraHttpResponse response;
            // Any method string other than exactly POST is sent as GET.
            if (method.equals("POST"))
                response = client.post(url, postParameters);
            else
                response = client.get(url);
            String responseContent = response.getContent();
            // The API reports failures as a JSON object with an "error" member
            if (responseContent != null && responseContent.startsWith("{\"error\"")) {
                throw new WelroRaAPIException(responseContent);
            } else if (responseContent == null || response.getStatusCode() / 100 != 2) {
                throw new WelroRaHttpException("HTTP " + response.getStatusCode());
            } else {
                responseString = responseContent;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so code further up still
            // sees the interruption after it is wrapped.
            Thread.currentThread().interrupt();
            throw new WelroRaHttpException(e);
        } catch (WelroRaNotConnectedException e) {
            throw new WelroRaHttpException(e);
        }
        return responseString;

    }

    /**
     * A uniform value from 0 to 999999 as a decimal string, drawn from a new Random on each call.
     */
    private static final String getIntRandom() {
        return String.valueOf(new Random().nextInt(1000000));
    }


}
