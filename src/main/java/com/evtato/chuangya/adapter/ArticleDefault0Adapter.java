/*
 * Gson type adapter for Article that turns an empty JSON string into a blank Article and parses
 * any other value with a plain Gson instance.
 */
package com.evtato.chuangya.adapter;

import com.evtato.chuangya.entity.Article;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class ArticleDefault0Adapter implements JsonSerializer<Article>, JsonDeserializer<Article> {

    @Override
    public Article deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString fails on a JSON object, and that exception is swallowed so objects fall
        // through to normal parsing below.
        try{
            String string = json.getAsString();
            if(string.equals("")){
                return new Article();
            }
        }catch (Exception e){

        }
        try {
            // A fresh Gson has no adapters registered, so this parse does not call back into this
            // deserializer.
            Gson gson = new Gson();
            return gson.fromJson(json, Article.class);
        } catch (NumberFormatException e) {
            // A bad number inside the article is rethrown as Gson's own syntax exception.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Article src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new Gson();//或者使用context去序列化
        // A fresh Gson serializes the Article's fields directly and does not call back into this
        // serializer.
        return gson.toJsonTree(src);
    }

}
