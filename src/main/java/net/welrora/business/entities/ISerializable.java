/*
 * JSON round trip, which BaseCollectionEntity implements for both methods with Gson.
 */
package net.welrora.business.entities;

public interface ISerializable<T> {

    public T deserialize(String json);

    public String serialize();

}
