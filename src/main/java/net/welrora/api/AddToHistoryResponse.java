/*
 * Holds the JSON reply of WelroraAPI.addToHistory; Gson fills each field from the JSON key of the
 * same name, including the nested historicable object.
 */
package net.welrora.api;

public class AddToHistoryResponse {

    public Integer id;
    public Integer child_id;
    public String created_at;
    public String updated_at;
    public String historicable_type;
    public Integer historicable_id;

    public class Historicable{
        public Integer id;
        public String type;
        public String title;
        public String thumbnail;
        public String url;
    }
    public Historicable historicable;

}
