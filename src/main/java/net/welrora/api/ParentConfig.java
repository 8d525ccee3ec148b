/*
 * Parent settings parsed by getParentConfig; Gson matches JSON keys to these field names.
 */
package net.welrora.api;

public class ParentConfig {

    public Integer id;
    public String created_at;
    public String updated_at;
    public Integer parent_id;
    public Boolean requires_password;
    public String report_frequency;
    public Boolean starts_with_system;

}
