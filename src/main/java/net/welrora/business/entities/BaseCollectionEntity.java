/*
 * Keeps an ordered list of keyed entities together with a hash string, and serializes the whole
 * object, hash and items, to JSON with Gson. updateFromJson parses a fresh copy of the same
 * runtime class and adopts its items and hash only when the hash differs. C is the concrete
 * subclass type, so deserialize can return it.
 */
package net.welrora.business.entities;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import net.welrora.common.instrumentation.Log;

public abstract class BaseCollectionEntity<C extends BaseCollectionEntity, T extends IEntity> implements ISerializable<C>, IHashable {

    public String hash;

    public ArrayList<T> items;
    public BaseCollectionEntity(){
        items = new ArrayList<T>();
    }

    @Override
    public String getHash() {
        return hash;
    }


    /**
     * Linear scan that returns the first entity whose key equals key, or null; null items are
     * skipped.
     */
    public T get(String key){
        Iterator<T> iterator = items.iterator();
        while(iterator.hasNext()){
            T entity = iterator.next();
            if(entity != null && entity.getKey().equals(key)){
                return entity;
            }
        }
        return null;
    }

    /**
     * Removes the first entity with the same key and then appends, so a replaced entry moves to
     * the end: items [a,b,c] after set(a, a2) become [b,c,a2]. A null key or entity leaves the
     * list untouched.
     */
    public void set(String key, T entity){

        if(entity == null || key == null)
            return;

        Integer index = null;
        for(int i=0; i<items.size();i++){
            if(items.get(i) != null && items.get(i).getKey() != null && items.get(i).getKey().equals(key)){
                index = i;
                break;
            }
        }

        if(index != null){
            items.remove(index.intValue());
        }

        items.add(entity);

    }

    /**
     * Removes only the first match; a key that is absent changes nothing.
     */
    public void remove(String key){
        Integer index = null;
        for(int i=0; i<items.size(); i++){
            if(items.get(i).getKey().equals(key)){
                index = i;
                break;
            }
        }

        if(index != null){
            items.remove(index.intValue());
        }
    }

    public boolean contains(String key){
        Iterator<T> iterator = items.iterator();
        while(iterator.hasNext()){
            T entity = iterator.next();
            if(entity.getKey().equals(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever parsing succeeds, even when the hash matched and nothing changed. A
     * null result from deserialize, or a null hash in the parsed copy, throws inside the try and
     * yields false.
     */
    public boolean updateFromJson(String json){
        try{
            C collection = deserialize(json);
            if(!collection.hash.equals(hash)){
                items = collection.items;
                hash  = collection.hash;
            }
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public C deserialize(String json){
        try {
            // getClass picks the runtime subclass, so Gson fills that subclass's fields as well.
            return (C) new Gson().fromJson(json,getClass());
        } catch (Exception e){
            Log.error(e);
            return null;
        }
    }

    @Override
    public String serialize(){
        return new Gson().toJson(this);
    }

}
