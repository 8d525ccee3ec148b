/*
 * Account record parsed by login, addChildren and getChildren; Gson fills each field from the JSON
 * key of the same name, so renaming a field breaks the mapping. Flags and ids are boxed types, so
 * a key missing from the reply leaves null rather than false or zero.
 */
package net.welrora.api;

public class User {

    public Integer id;
    public String created_at;
    public String updated_at;
    public String email;
    public String first_name;
    public String last_name;
    public String birth_date;
    public Boolean male;
    public String country;
    public String type;
    public String custom_avatar;
    public Integer avatar;
    public Boolean trial;
    public String images;
    public Boolean premium;
    public String premium_expiration;
    public String uploaded_custom_avatar;
    public String custom_avatar_image;
    public Boolean uses_custom_photo;
    public Integer parent_id;
    public Integer profile_id;
    public Integer parent_config_id;
    public Boolean guest;
    public Integer background_id;
    public String background_url;
    public Integer child_trust_config_id;
    public String uploaded_thumb;
    public Integer language_id;
    public String language;
    public String sign_up_origin;
    public String sign_up_os;
    public String sign_up_page;

}
