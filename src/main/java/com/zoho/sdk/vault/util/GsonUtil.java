/*
 * Builds the Gson instances that map vault JSON to model types and back, while tolerating loose
 * server shapes: numbers and booleans sent as strings, enums sent as codes, and lists, sets, maps
 * and objects packed inside JSON strings. getPrimaryGsonBuilder registers the scalar, time,
 * secure-value, geo and enum adapters and limits reflective binding to fields marked with Expose.
 * getVaultApiGson adds, through applyWorkAround, the adapters that unpack string-encoded arrays,
 * sets, maps, DBSecure values and role lists. Those unpacking adapters parse the inner text with a
 * newly built primary Gson, so inner values still get the scalar and enum rules but not the
 * unpacking rules again. Each getter creates a new builder and Gson on every call, and nothing is
 * cached between calls.
 */
package com.zoho.sdk.vault.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zoho.sdk.vault.db.FileInfo;
import com.zoho.sdk.vault.db.HistoricValue;
import com.zoho.sdk.vault.db.SecretType;
import com.zoho.sdk.vault.db.User;
import com.zoho.sdk.vault.model.AccessLevel;
import com.zoho.sdk.vault.model.AllowedNewPasswordsClassificationPolicy;
import com.zoho.sdk.vault.model.AuditScope;
import com.zoho.sdk.vault.model.Base64Encoded;
import com.zoho.sdk.vault.model.CSVString;
import com.zoho.sdk.vault.model.CipherKeyType;
import com.zoho.sdk.vault.model.Coordinate;
import com.zoho.sdk.vault.model.CustomColumnEntry;
import com.zoho.sdk.vault.model.CustomData;
import com.zoho.sdk.vault.model.DBSecure;
import com.zoho.sdk.vault.model.FieldType;
import com.zoho.sdk.vault.model.FileData;
import com.zoho.sdk.vault.model.GeoRangeType;
import com.zoho.sdk.vault.model.GeoRangeValue;
import com.zoho.sdk.vault.model.PolicyUsage;
import com.zoho.sdk.vault.model.RequestStatus;
import com.zoho.sdk.vault.model.SecretDataField;
import com.zoho.sdk.vault.model.SecureData;
import com.zoho.sdk.vault.model.SharingDirection;
import com.zoho.sdk.vault.model.SharingLevel;
import com.zoho.sdk.vault.model.TimeInHours;
import com.zoho.sdk.vault.model.TimeInMinutes;
import com.zoho.sdk.vault.model.TimeInSeconds;
import com.zoho.sdk.vault.model.UserRole;
import com.zoho.sdk.vault.model.ZVaultPlan;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GsonUtil {
    /**
     * Yields the primary configuration plus every string-unpacking adapter, so a field such as
     * HashMap<Long, SecretType> is read whether it arrives as a JSON object or as a string holding
     * that object.
     */
    public static Gson getVaultApiGson() {
        GsonBuilder gsonBuilder = getPrimaryGsonBuilder();
        applyWorkAround(gsonBuilder);
        return gsonBuilder.create();
    }

    /**
     * Has no workaround adapters, so a field such as List<SecretDataField> is read here only when
     * it is a real JSON array, not when it is a string holding one.
     */
    public static Gson getPrimaryGson(){
        GsonBuilder gsonBuilder = getPrimaryGsonBuilder();
        return  gsonBuilder.create();
    }

    /**
     * Public and returns its argument, so a caller can add the workarounds to a builder it set up
     * itself; each call registers a new adapter instance for array, map, DBSecure and role-list
     * types.
     */
    public static GsonBuilder applyWorkAround(GsonBuilder gsonBuilder){
        applyJsonArrayAsStringConversions(gsonBuilder);
        applyHashMapAsStringConversions(gsonBuilder);
        applyDbSecureConversions(gsonBuilder);
        applyOtherWorkAround(gsonBuilder);
        return gsonBuilder;
    }

    /**
     * Because the role-set adapter is registered only here, the primary Gson that
     * UserRolesAsCSVAdapter uses for JSON arrays has no adapter for HashSet<UserRole> and does not
     * call back into it.
     */
    private static GsonBuilder applyOtherWorkAround(GsonBuilder gsonBuilder){
        UserRolesAsCSVAdapter userRolesAsCSVAdapter = new UserRolesAsCSVAdapter();
        gsonBuilder.registerTypeAdapter(userRolesAsCSVAdapter.getType(), userRolesAsCSVAdapter);
        return gsonBuilder;
    }

    //region primary global converters
    public static GsonBuilder getPrimaryGsonBuilder(){
        // With excludeFieldsWithoutExposeAnnotation, reflective binding skips every field that
        // lacks Expose; the registered adapters still read and write their own types in full.
        GsonBuilder builder = new GsonBuilder();
        applyPrimaryDataTypeConversions(builder);
        applyEnumConversions(builder);
        builder.excludeFieldsWithoutExposeAnnotation();
        return  builder;
    }

    /**
     * Long, Integer and Boolean are each registered for both the boxed class and the primitive
     * TYPE because Gson matches registrations by exact type, so a field declared long would
     * otherwise not reach LongTypeAdapter.
     */
    private static GsonBuilder applyPrimaryDataTypeConversions(GsonBuilder builder){
        // The two Base64 adapters are created first because their generic registration types come
        // from their own getType methods.
        EncodedBitmapAdapter encodedBitmapAdapter = new EncodedBitmapAdapter();
        EncodedStringAdapter encodedStringAdapter = new EncodedStringAdapter();
        return builder.
                registerTypeAdapter(Long.class, new LongTypeAdapter()).
                registerTypeAdapter(Long.TYPE, new LongTypeAdapter()).
                registerTypeAdapter(Integer.class, new IntTypeAdapter()).
                registerTypeAdapter(Integer.TYPE, new IntTypeAdapter()).
                registerTypeAdapter(Boolean.class, new BooleanAdapter()).
                registerTypeAdapter(Boolean.TYPE, new BooleanAdapter()).
                registerTypeAdapter(CSVString.class, new CommaSeparatedValuesAdapter()).
                registerTypeAdapter(CustomData.class, new CustomColumnsAdapter()).
                registerTypeAdapter(TimeInHours.class, new TimeInHoursAdapter()).
                registerTypeAdapter(TimeInMinutes.class, new TimeInMinutesAdapter()).
                registerTypeAdapter(TimeInSeconds.class, new TimeInSecondsAdapter()).
                registerTypeAdapter(SecureData.class, new SecureValueAdapter()).
                registerTypeAdapter(GeoRangeValue.class,new GeoRangeValueTypeAdapter()).
                registerTypeAdapter(encodedBitmapAdapter.getType(), encodedBitmapAdapter).
                registerTypeAdapter(encodedStringAdapter.getType(), encodedStringAdapter);
    }

    /**
     * Each enum adapter converts between a constant and its wire code, which is a number or a
     * string depending on the enum; several of them return a fallback constant for null or
     * unrecognised input instead of throwing.
     */
    private static GsonBuilder applyEnumConversions(GsonBuilder builder){
        return builder.
                registerTypeAdapter(AllowedNewPasswordsClassificationPolicy.class, new AllowedNewPasswordsClassificationPolicyAdapter()).
                registerTypeAdapter(SharingDirection.class, new SharingDirectionAdapter()).
                registerTypeAdapter(AccessLevel.class, new AccessLevelAdapter()).
                registerTypeAdapter(SharingLevel.class, new SharingLevelAdapter()).
                registerTypeAdapter(ZVaultPlan.class, new ZVaultPlanAdapter()).
                registerTypeAdapter(PolicyUsage.class, new PolicyUsageAdapter()).
                registerTypeAdapter(FieldType.class, new FieldTypeAdapter()).
                registerTypeAdapter(AuditScope.class, new AuditScopeTypeAdapter()).
                registerTypeAdapter(RequestStatus.class, new RequestStatusAdapter()).
                registerTypeAdapter(GeoRangeType.class, new GeoRangeTypeAdapter());
    }
    //endregion

    //region jsonarray as string converters

    private static GsonBuilder applyJsonArrayAsStringConversions(GsonBuilder builder){
        // FileInfo sets may arrive as a JSON array or as a string containing one; an empty string
        // becomes an empty HashSet.
        SetAsStringDeserializer<FileInfo> filesInfoDeserializer = new SetAsStringDeserializer<FileInfo>() {
            @Override
            public Type getType() {
                return new TypeToken<HashSet<FileInfo>>() {
                }.getType();
            }
        };
        // Each anonymous subclass only supplies the generic type, which is both the registration
        // key and the target of the inner parse; Gson matches it exactly, so List<SecretDataField>
        // is handled but ArrayList<SecretDataField> would not be.
        JsonArrayAsStringDeserializer<SecretDataField> secretsDeserializer = new JsonArrayAsStringDeserializer<SecretDataField>() {
            @Override
            public Type getType() {
                return new TypeToken<List<SecretDataField>>() {
                }.getType();
            }
        };
        JsonArrayAsStringDeserializer<FileData> filesDataDeserializer = new JsonArrayAsStringDeserializer<FileData>() {
            @Override
            public Type getType() {
                return new TypeToken<List<FileData>>(){}.getType();
            }
        };
        // Registered under ArrayList<HistoricValue>, the type its getType returns, and it parses
        // into that same type; the class's type parameter plays no part in parsing.
        JsonArrayAsStringDeserializer<FileData> historicValueDeserializer = new JsonArrayAsStringDeserializer<FileData>() {
            @Override
            public Type getType() {
                return new TypeToken<ArrayList<HistoricValue>>() {
                }.getType();
            }
        };
        return builder.
                registerTypeAdapter(filesInfoDeserializer.getType(), filesInfoDeserializer).
                registerTypeAdapter(secretsDeserializer.getType(), secretsDeserializer).
                registerTypeAdapter(filesDataDeserializer.getType(), filesDataDeserializer).
                registerTypeAdapter(historicValueDeserializer.getType(), historicValueDeserializer);

    }

    private static GsonBuilder applyDbSecureConversions(GsonBuilder builder){
        // The wrapper type DBSecure<String> keys the registration, while getInnerObjectType gives
        // the type parsed for the wrapped value.
        DBSecureTypeAdapter<String> dbSecureTypeAdapter = new DBSecureTypeAdapter<String>(){
            @Override
            public Type getType() {
                return new TypeToken<DBSecure<String>>(){}.getType();
            }

            @Override
            public Type getInnerObjectType() {
                return new TypeToken<String>(){}.getType();
            }
        };
        return builder.
                registerTypeAdapter(dbSecureTypeAdapter.getType(), dbSecureTypeAdapter);
    }
    //endregion

    //region map data conversion

    private static GsonBuilder applyHashMapAsStringConversions(GsonBuilder builder){
        // Keyed maps may arrive as JSON objects or as strings holding them; these subclasses only
        // fix the key and value types used for registration and parsing.
        HashMapAsStringDeserializer<Long, SecretType> secretTypeMapConverter = new HashMapAsStringDeserializer<Long, SecretType>() {
            @Override
            public Type getType() {
                return new TypeToken<HashMap<Long, SecretType>>(){}.getType();
            }
        };
        HashMapAsStringDeserializer<String, User> userHashMapConverter = new HashMapAsStringDeserializer<String, User>() {
            @Override
            public Type getType() {
                return new TypeToken<HashMap<String,User>>(){}.getType();
            }
        };
        // SecretHashMapAdapter provides getType as a static method, so its registration key is
        // available without an instance.
        return builder.
                registerTypeAdapter(userHashMapConverter.getType(), userHashMapConverter).
                registerTypeAdapter(secretTypeMapConverter.getType(), secretTypeMapConverter).
                registerTypeAdapter(SecretHashMapAdapter.getType(), new SecretHashMapAdapter());
    }

    //endregion

    //region private classes

    //region Data typed adapters
    private static class BooleanAdapter extends TypeAdapter<Boolean> {
        /**
         * The value is passed through unchanged, so a Boolean is written as true, false or null
         * and never as a string or number.
         */
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            // Reading accepts null, boolean, string and number tokens; for example true, "yes",
            // "1" and 1 all give true.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (in.peek() == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            } else if(in.peek()==JsonToken.STRING) {
                try {
                    String content = in.nextString();
                    // An empty string reads as null rather than false.
                    if("".equals(content)){
                        return null;
                    }else{
                        // "Yes", "ENABLED", "Success" and "1" give true; any other text, such as
                        // "no" or "0", gives false.
                        return getBooleanFromString(content);
                    }
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }else if(in.peek() == JsonToken.NUMBER) {
                // 1 gives true, while 0 and every other integer, such as 2 or -1, give false; a
                // fraction such as 1.5 makes nextInt throw NumberFormatException.
                int val = in.nextInt();
                if (val == 1)
                    return true;
                else if (val == 0)
                    return false;
                else
                    return false;
            }else{
                // Objects and arrays reach nextBoolean, which throws IllegalStateException because
                // the token is not a boolean.
                return in.nextBoolean();
            }
        }

        private Boolean getBooleanFromString(String result){
            if (result == null) {
                return null;
            }
            // parseBoolean and the equalsIgnoreCase checks ignore case, while "1" must match
            // exactly.
            return Boolean.parseBoolean(result) || "success".equalsIgnoreCase(result) || "enabled".equalsIgnoreCase(result) || "yes".equalsIgnoreCase(result) || "1".equals(result);
        }
    }

    /**
     * Registered for both Integer and int, and typed over Number so that read can return an
     * Integer or null.
     */
    private static class IntTypeAdapter extends TypeAdapter<Number> {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (in.peek() == JsonToken.BOOLEAN) {
                // JSON booleans become 1 or 0, so flag-like values fit integer fields.
                if (in.nextBoolean()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                try {
                    // nextString also returns a number token as text, so 42 and "42" both reach
                    // parseInt.
                    String content = in.nextString();
                    // "" and "null" in any case give null; "true" and "false" match only in lower
                    // case, so "TRUE" goes on to parseInt and fails.
                    if ("".equals(content) || "null".equalsIgnoreCase(content)) {
                        return null;
                    } else if ("true".equals(content)) {
                        return 1;
                    } else if ("false".equals(content)) {
                        return 0;
                    }
                    // Text outside the int range or with a fraction, such as "3000000000" or
                    // "2.0", throws NumberFormatException, which is rethrown as
                    // JsonSyntaxException so Gson reports a parse error.
                    return Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        }
    }

    /**
     * Has the same null and empty rules as IntTypeAdapter but no boolean branch, so a true or
     * false token reaches nextString, which rejects booleans.
     */
    private static class LongTypeAdapter extends TypeAdapter<Number> {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                try {
                    String content = in.nextString();
                    if ("".equals(content) || "null".equalsIgnoreCase(content)) {
                        return null;
                    }
                    // "1700000000000" parses; "1.5" or "1e3" fails and surfaces as
                    // JsonSyntaxException.
                    return Long.parseLong(content);
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        }
    }
    //endregion

    //region Time type adapters
    private static class TimeInHoursAdapter implements JsonDeserializer<TimeInHours> {
        @Override
        public TimeInHours deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Accepts a JSON number or numeric string, so 12 or "12" gives TimeInHours(12); "1.5",
            // "abc", a boolean, an object or an array gives null instead of an error. Only a
            // deserializer is registered, so writing uses Gson's default handling of the type.
            if (json.isJsonPrimitive()) {
                String content = json.getAsString();
                try {
                    long hours = Long.parseLong(content);
                    return new TimeInHours(hours);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }

    }
    private static class TimeInMinutesAdapter implements JsonDeserializer<TimeInMinutes> {
        @Override
        public TimeInMinutes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same rules as TimeInHoursAdapter: "90" gives TimeInMinutes(90), and non-integer text
            // or a non-primitive value gives null.
            if (json.isJsonPrimitive()) {
                String content = json.getAsString();
                try {
                    long minutes = Long.parseLong(content);
                    return new TimeInMinutes(minutes);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
    }
    private static class TimeInSecondsAdapter implements JsonDeserializer<TimeInSeconds> {
        @Override
        public TimeInSeconds deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same rules again: "30" gives TimeInSeconds(30), and anything that parseLong rejects
            // gives null.
            if (json.isJsonPrimitive()) {
                String content = json.getAsString();
                try {
                    long seconds = Long.parseLong(content);
                    return new TimeInSeconds(seconds);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
    }
    //endregion

    //region numeric enum type adapters
    private static class AuditScopeTypeAdapter extends TypeAdapter<AuditScope> {
        @Override
        public void write(JsonWriter out, AuditScope value) throws IOException {
            // The scope is written as its numeric code.
            out.value(value.getCode());
        }

        @Override
        public AuditScope read(JsonReader in) throws IOException {
            // nextInt accepts both 3 and "3"; getFromCode alone decides which scope the code maps
            // to.
            int intValue = in.nextInt();
            return AuditScope.Companion.getFromCode(intValue);
        }
    }
    //endregion

    //region string enum type convertors

    private static class AccessLevelAdapter extends TypeAdapter<AccessLevel> {
        @Override
        public void write(JsonWriter out, AccessLevel value) throws IOException {
            // The level is written as its code, while read also accepts a constant name, so both
            // forms parse.
            out.value(value.getCode());
        }


        @Override
        public AccessLevel read(JsonReader reader) throws IOException {
            // A JSON null reads as MANAGE, whereas a boolean, object or array reads as
            // NOT_ASSIGNED.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return AccessLevel.MANAGE;
            }else if(reader.peek() == JsonToken.NUMBER){
                return  AccessLevel.getFromCode(reader.nextInt());
            }else if(reader.peek() == JsonToken.STRING){
                // The string branch uses valueOf, not getFromCode, so the text must equal a
                // constant name exactly; any other name throws IllegalArgumentException.
                return AccessLevel.valueOf(reader.nextString());
            } else {
                return AccessLevel.NOT_ASSIGNED;
            }

        }
    }
    private static class SharingLevelAdapter extends TypeAdapter<SharingLevel> {

        @Override
        public void write(JsonWriter out, SharingLevel value) throws IOException {
            out.value(value.getCode());
        }

        @Override
        public SharingLevel read(JsonReader in) throws IOException {
            // Null and non-number, non-string tokens give NOT_ASSIGNED; numbers map through
            // getFromCode and strings through valueOf on the constant name.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return SharingLevel.NOT_ASSIGNED;
            }
            if (in.peek() == JsonToken.NUMBER) {
                return SharingLevel.getFromCode(in.nextInt());
            }else if(in.peek() ==JsonToken.STRING){
                String enumString = in.nextString();
                return SharingLevel.valueOf(enumString);
            }
            else {
                return SharingLevel.NOT_ASSIGNED;
            }
        }
    }
    private static class ZVaultPlanAdapter extends TypeAdapter<ZVaultPlan> {
        @Override
        public void write(JsonWriter out, ZVaultPlan value) throws IOException {
            // The plan is written as its numeric id, matching the numeric lookup in read.
            out.value(value.getId());
        }

        @Override
        public ZVaultPlan read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return ZVaultPlan.UNKNOWN_PLAN;
            }
            if (in.peek() == JsonToken.NUMBER) {
                return ZVaultPlan.getPlanType(in.nextInt());
            }
            if (in.peek() == JsonToken.STRING) {
                // A string id such as "2" is converted with parseInt first; non-numeric text
                // throws NumberFormatException.
                return ZVaultPlan.getPlanType(Integer.parseInt(in.nextString()));
            }
            return ZVaultPlan.UNKNOWN_PLAN;
        }
    }

    private static class PolicyUsageAdapter extends TypeAdapter<PolicyUsage> {
        @Override
        public void write(JsonWriter out, PolicyUsage value) throws IOException {
            out.value(value.getCode());
        }


        @Override
        public PolicyUsage read(JsonReader in) throws IOException {
            // nextInt accepts 1 or "1"; getByCode decides the mapping.
            return PolicyUsage.getByCode(in.nextInt());
        }
    }
    private static class RequestStatusAdapter extends TypeAdapter<RequestStatus>{
        @Override
        public void write(JsonWriter out, RequestStatus value) throws IOException {
            out.value(value.getCode());
        }

        @Override
        public RequestStatus read(JsonReader in) throws IOException {
            // Null and any non-number token both give NO_REQUEST.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return RequestStatus.NO_REQUEST;
            }
            if (in.peek() == JsonToken.NUMBER) {
                return RequestStatus.getFromCode(in.nextInt());
            }
            return RequestStatus.NO_REQUEST;
        }
    }

    private static class SharingDirectionAdapter extends TypeAdapter<SharingDirection>{
        @Override
        public void write(JsonWriter out, SharingDirection value) throws IOException {
            // UNSHARED is written as JSON null, and read turns null back into UNSHARED, so the
            // value survives a write and read.
            out.value(value!=SharingDirection.UNSHARED?value.getCode():null);
        }

        @Override
        public SharingDirection read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
                return SharingDirection.UNSHARED;
            }else if(in.peek() == JsonToken.STRING){
                String enumString = in.nextString();
                // Empty strings and codes that getFromCode does not recognise both fall back to
                // UNSHARED.
                if(TextUtils.isEmpty(enumString)){
                    return  SharingDirection.UNSHARED;
                }
                SharingDirection sharingDirection  = SharingDirection.getFromCode(enumString);
                return sharingDirection != null ? sharingDirection : SharingDirection.UNSHARED;

            }
            return SharingDirection.UNSHARED;
        }
    }

    private static class AllowedNewPasswordsClassificationPolicyAdapter extends TypeAdapter<AllowedNewPasswordsClassificationPolicy> {
        @Override
        public void write(JsonWriter out, AllowedNewPasswordsClassificationPolicy value) throws IOException {
            out.value(value.getCode());
        }

        @Override
        public AllowedNewPasswordsClassificationPolicy read(JsonReader in) throws IOException {
            // Read with nextString, so a numeric code arrives as its text.
            String code = in.nextString();
            // Two different fallbacks apply: an empty string gives PERSONAL, while an unrecognised
            // code gives ALLOW_USER_TO_CONFIGURE.
            if (TextUtils.isEmpty(code)) return AllowedNewPasswordsClassificationPolicy.PERSONAL;
            AllowedNewPasswordsClassificationPolicy option = AllowedNewPasswordsClassificationPolicy.getFromCode(code);
            return option == null? AllowedNewPasswordsClassificationPolicy.ALLOW_USER_TO_CONFIGURE : option;
        }
    }

    private static class FieldTypeAdapter extends TypeAdapter<FieldType>{
        @Override
        public void write(JsonWriter out, FieldType value) throws IOException {
            out.value(value.getCode());
        }

        @Override
        public FieldType read(JsonReader in) throws IOException {
            // Any code that getFromCode does not recognise reads as TEXT.
            String code = in.nextString();
            FieldType type = FieldType.Companion.getFromCode(code);
            return type == null? FieldType.TEXT: type;
        }
    }

    private static class GeoRangeTypeAdapter extends TypeAdapter<GeoRangeType>{

        @Override
        public void write(JsonWriter out, GeoRangeType value) throws IOException {
            out.value(value.getCode());
        }

        @Override
        public GeoRangeType read(JsonReader in) throws IOException {
            // The text goes straight to getFromCode with no fallback of its own.
            return GeoRangeType.getFromCode(in.nextString());
        }
    }

    //endregion

    //region json types of base type adapters
    public static abstract class JsonArrayAsStringDeserializer<T> implements JsonDeserializer<List<T>> {
        /**
         * Accepts a real JSON array or a string holding array text, such as "[{\"id\":1}]".
         */
        @Override
        public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if(!json.isJsonArray()){
                String content = json.getAsString();
                if(!TextUtils.isEmpty(content)){
                    // The inner text is parsed by a new primary Gson, so its elements get the
                    // primary adapters (numbers, enums) but not the string-unpacking ones.
                    return getPrimaryGsonBuilder().create().fromJson(content, getType());
                }else{
                    // An empty string gives an empty ArrayList, never null.
                    return  new ArrayList<T>();
                }
            }else{
                // The array is parsed by the primary Gson rather than the context, which keeps
                // this deserializer, registered for the same type, from being called again on its
                // own input.
                return getPrimaryGsonBuilder().create().fromJson(json, getType());
            }
        }

        /**
         * Must return exactly the declared field type, since it is both the registration key and
         * the parse target.
         */
        public abstract Type getType();
    }

    /**
     * Object counterpart of the array version; an empty string gives newObject, a default supplied
     * by the subclass, instead of null.
     */
    public static abstract class ObjectAsStringDeserializer<T> implements JsonDeserializer<T>{
        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if(!json.isJsonObject()){
                String content = json.getAsString();
                if(!TextUtils.isEmpty(content)){
                    return getPrimaryGsonBuilder().create().fromJson(content, getType());
                }else{
                    return  newObject();
                }
            }else{
                return getPrimaryGsonBuilder().create().fromJson(json, getType());
            }
        }
        public abstract T newObject();
        public abstract Type getType();
    }

    private static abstract class DBSecureTypeAdapter<T> extends TypeAdapter<DBSecure<T>>{

        @Override
        public void write(JsonWriter out, DBSecure<T> value) throws IOException {
            // A null wrapper and a wrapper holding null both write JSON null.
            if(value == null || value.getValue() == null){
                out.nullValue();
            }else{
                T inner = value.getValue();
                // The inner value is stored as JSON text inside a JSON string; for example "abc"
                // becomes the text "\"abc\"".
                out.value(getPrimaryGsonBuilder().create().toJson(inner));
            }
        }

        @Override
        public DBSecure<T> read(JsonReader in) throws IOException {
            T actual;
            if (in.peek() == JsonToken.STRING) {
                // Reading undoes write: nextString gives "\"abc\"", which the primary Gson parses
                // back to abc.
                actual = getPrimaryGson().fromJson(in.nextString(), getInnerObjectType());
            } else {
                // A non-string token is parsed directly with the full API Gson; a JSON null yields
                // a null inner value.
                actual = getVaultApiGson().fromJson(in, getInnerObjectType());
            }
            // A null inner value gives null rather than a wrapper holding null, matching write,
            // which treats both the same.
            return actual == null? null: new DBSecure<>(actual);
        }

        public abstract Type getType();

        public abstract Type getInnerObjectType();
    }

    /**
     * Set counterpart: a string such as "[{...}]" becomes a HashSet, and "" becomes an empty
     * HashSet; elements the set treats as equal are kept once.
     */
    public static abstract class SetAsStringDeserializer<T> implements JsonDeserializer<Set<T>>{
        @Override
        public Set<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if(!json.isJsonArray()){
                String content = json.getAsString();
                if(!TextUtils.isEmpty(content)){
                    return getPrimaryGsonBuilder().create().fromJson(content, getType());
                }else{
                    return  new HashSet<>();
                }
            }else{
                return getPrimaryGsonBuilder().create().fromJson(json, getType());
            }
        }

        public abstract Type getType();
    }

    private static class SecureValueAdapter extends TypeAdapter<SecureData>{
        @Override
        public void write(JsonWriter out, SecureData value) throws IOException {
            // Only the latest encrypted data is written, and a null SecureData becomes JSON null.
            out.value(value != null ? value.getLatestDataEncrypted() : null);
        }

        @Override
        public SecureData read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }else if(in.peek() == JsonToken.STRING){
                String encryptedValue = in.nextString();
                if(encryptedValue != null){
                    // The key type is not part of the JSON, so every value read is tagged
                    // PASSPHRASE_BASED_KEY.
                    return new SecureData(encryptedValue, CipherKeyType.PASSPHRASE_BASED_KEY);
                }
            }
            return null;
        }
    }

    /**
     * CustomData travels as Base64 text of a JSON-encoded CustomColumnEntry.
     */
    private static class CustomColumnsAdapter extends TypeAdapter<CustomData>{
        @Override
        public void write(JsonWriter out, CustomData value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                CustomColumnEntry entry = new CustomColumnEntry(value.getFields());
                // The fields are wrapped in a CustomColumnEntry and serialized with the API Gson;
                // NO_WRAP keeps the Base64 on one line, and getBytes uses the platform default
                // charset.
                out.value(Base64.encodeToString(getVaultApiGson().toJson(entry, CustomColumnEntry.class).getBytes(), Base64.NO_WRAP));
            }
        }

        @Override
        public CustomData read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (in.peek() == JsonToken.STRING) {
                String response = in.nextString();
                // Reverses write: Base64 text, then JSON, then CustomColumnEntry, then CustomData;
                // input that is not Base64 makes decode throw IllegalArgumentException.
                String jsonData = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
                CustomColumnEntry entry = getVaultApiGson().fromJson(jsonData, CustomColumnEntry.class);
                // An empty string decodes to empty JSON text, which Gson parses to null, so the
                // result is null.
                if(entry == null){return null;}
                return new CustomData(entry.getCustomColumns());
            }
            return null;
        }
    }

    private static abstract class Base64Decoder<T> implements JsonDeserializer<Base64Encoded<T>>{
        @Override
        public Base64Encoded<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // No decoding happens here: the string is kept as received in Base64Encoded, with null
            // as the second argument; a non-primitive value gives null.
            if (json.isJsonPrimitive()) {
                String content = json.getAsString();
                return new Base64Encoded<T>(content,null);
            }
            return null;
        }
    }
    //endregion

    private static class CommaSeparatedValuesAdapter extends TypeAdapter<CSVString> {

        @Override
        public void write(JsonWriter out, CSVString value) throws IOException {
            // Written through toString, while read rebuilds the value with fromString.
            out.value(value == null? null : value.toString());
        }

        @Override
        public CSVString read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                String requestsAsCSV = in.nextString();
                // An empty string reads as null, the same as JSON null.
                if(TextUtils.isEmpty(requestsAsCSV)) return null;
                return CSVString.fromString(requestsAsCSV);
            }
        }
    }

    private static class EncodedBitmapAdapter extends Base64Decoder<Bitmap> {
        /**
         * Gives Base64Encoded<Bitmap> as the registration type; reading comes from Base64Decoder.
         */
        public Type getType(){
            return new TypeToken<Base64Encoded<Bitmap>>(){}.getType();
        }
    }

    private static class EncodedStringAdapter extends Base64Decoder<String> {
        /**
         * Gives Base64Encoded<String> as the registration type, with the same reading as the
         * bitmap variant.
         */
        public Type getType(){
            return new TypeToken<Base64Encoded<String>>(){}.getType();
        }
    }

    private static class GeoRangeValueTypeAdapter extends TypeAdapter<GeoRangeValue>{
        @Override
        public void write(JsonWriter out, GeoRangeValue value) throws IOException {
            if(value == null){
                out.nullValue();
            }else{
                out.beginObject();
                // A polygon becomes {"coordinates":[[lat,lng],...]} and a circle becomes
                // {"center_point":[lat,lng],"radius":m}; any other subtype becomes {}.
                if (value instanceof GeoRangeValue.PolygonGeoRangeValue) {
                    GeoRangeValue.PolygonGeoRangeValue polygonGeo = (GeoRangeValue.PolygonGeoRangeValue) value;
                    out.name("coordinates");
                    out.beginArray();
                    for (Coordinate coordinate : polygonGeo.getCoordinates()) {
                        writeCoordinate(out, coordinate);
                    }
                    out.endArray();
                } else if (value instanceof GeoRangeValue.CircleGeoRangeValue) {
                    GeoRangeValue.CircleGeoRangeValue circleGeo = (GeoRangeValue.CircleGeoRangeValue) value;
                    out.name("center_point");
                    writeCoordinate(out, circleGeo.getCenterPoint());
                    out.name("radius");
                    out.value(circleGeo.getRadiusInMeters());
                }
                out.endObject();
            }
        }

        @Override
        public GeoRangeValue read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
                return  null;
            }
            in.beginObject();
            // -1 marks a radius not yet seen, so a circle is built only when both keys appear;
            // {"center_point":[12.9,77.6]} alone gives null.
            double radius = -1;
            Coordinate centerPoint = null;
            if(in.peek() == JsonToken.NAME){
                while (in.hasNext()) {
                    String name = in.nextName();
                    switch (name) {
                        case "coordinates":  // PolygonGeoRangeValue
                            in.beginArray();
                            List<Coordinate> coordinates = new ArrayList<>();
                            while (in.hasNext()) {
                                coordinates.add(readCoordinate(in));
                            }
                            in.endArray();
                            // The object is closed right after the array, so coordinates has to be
                            // the last key of a polygon object.
                            in.endObject();
                            return new GeoRangeValue.PolygonGeoRangeValue(coordinates);

                        case "center_point":  // CircleGeoRangeValue
                            centerPoint = readCoordinate(in);
                            break;

                        case "radius":  // CircleGeoRangeValue
                            radius = in.nextDouble();
                            break;
                        // Any unknown key is skipped together with its value.
                        default:
                            in.skipValue();
                            break;
                    }
                }
                in.endObject();
                // Circle keys may come in any order: {"radius":500,"center_point":[12.9,77.6]}
                // gives a circle of radius 500 metres.
                if(centerPoint != null && radius != -1){
                    return new GeoRangeValue.CircleGeoRangeValue(centerPoint, radius);
                }
            }
            return null;
        }

        /**
         * Each coordinate is a two-element array with latitude first, the same order
         * writeCoordinate uses.
         */
        private Coordinate readCoordinate(JsonReader in) throws IOException {
            in.beginArray();
            double latitude = in.nextDouble();
            double longitude = in.nextDouble();
            in.endArray();
            return new Coordinate(latitude, longitude);
        }
        private void writeCoordinate(JsonWriter out, Coordinate coordinate) throws IOException {
            out.beginArray();
            out.value(coordinate.getLatitude());
            out.value(coordinate.getLongitude());
            out.endArray();
        }
    }

    //region map data adapters
    private static abstract class HashMapAsStringDeserializer<K, V> extends TypeAdapter<HashMap<K, V>> {
        @Override
        public void write(JsonWriter out, HashMap<K, V> value) throws IOException {
            // The map is written as a JSON string holding its JSON; for example a map from 1 to a
            // value becomes "{\"1\":{...}}".
            out.value(getPrimaryGsonBuilder().create().toJson(value));
        }

        @Override
        public HashMap<K, V> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.STRING) {
                String content = in.nextString();
                // An empty string gives an empty map, never null.
                if (!TextUtils.isEmpty(content)) {
                    return getPrimaryGsonBuilder().create().fromJson(content, getType());
                } else {
                    return new HashMap<K, V>();
                }
            } else {
                // A non-string token is parsed directly as a map, so both plain objects and
                // encoded strings are accepted.
                return getPrimaryGsonBuilder().create().fromJson(in, getType());
            }
        }

        public abstract Type getType();
    }

    private static class SecretHashMapAdapter extends TypeAdapter<HashMap<String, SecureData>> {

        /**
         * Static, so applyHashMapAsStringConversions can get the registration key before creating
         * an instance.
         */
        public static Type getType(){
            return new TypeToken<HashMap<String, SecureData>>() {
            }.getType();
        }

        @Override
        public void write(JsonWriter out, HashMap<String, SecureData> value) throws IOException {
            // Each SecureData is flattened to its latest encrypted string and the map is written
            // as a JSON string, for example "{\"pwd\":\"...\"}".
            HashMap<String, String> hashMap = new HashMap<>();
            for(String key:value.keySet()){
                hashMap.put(key, value.get(key).getLatestDataEncrypted());
            }
            out.value(getPrimaryGsonBuilder().create().toJson(hashMap));
        }


        @Override
        public HashMap<String, SecureData> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.STRING) {
               String content = in.nextString();
                if (!TextUtils.isEmpty(content)) {
                    // The primary Gson's SecureValueAdapter turns each string value back into
                    // SecureData tagged PASSPHRASE_BASED_KEY, mirroring write.
                    return getPrimaryGsonBuilder().create().fromJson(content, getType());
                } else {
                    return new HashMap<>();
                }
            } else {
               return getPrimaryGsonBuilder().create().fromJson(in, getType());
            }
        }
    }
    //endregion

    // Reads user roles sent either as a comma separated string or as a JSON array
    private static class UserRolesAsCSVAdapter extends TypeAdapter<HashSet<UserRole>>{
        public Type getType(){
            return new TypeToken<HashSet<UserRole>>(){}.getType();
        }
        @Override
        public void write(JsonWriter out, HashSet<UserRole> value) throws IOException {
           // Role codes are joined with commas; HashSet order is not fixed, so two roles A and B
           // may be written as "A,B" or as "B,A".
           List<String> codes = new ArrayList<>();
           for(UserRole userRole:value){
               codes.add(userRole.getCode());
           }
           out.value(TextUtils.join(",",codes));
        }

        @Override
        public HashSet<UserRole> read(JsonReader in) throws IOException {
            if(in.peek() == JsonToken.NULL){
                in.nextNull();
                // A JSON null reads as an empty set rather than null.
                return new HashSet<>();
            }else if(in.peek() == JsonToken.STRING){
                String userRolesCSV = in.nextString();
                if(!TextUtils.isEmpty(userRolesCSV)){
                    HashSet<UserRole> userRoles = new HashSet<>();
                    // split drops trailing empty parts ("A,B," gives A and B) but keeps inner ones
                    // ("A,,B" gives A, "" and B); parts are not trimmed, and any part for which
                    // getUserRole returns null is skipped.
                    String codes[] = userRolesCSV.split(",");
                    for (String code:codes){
                        UserRole userRole = UserRole.getUserRole(code);
                        if (userRole != null) {
                            userRoles.add(userRole);
                        }
                    }
                    return userRoles;
                }else{
                    return new HashSet<>();
                }

            }else{
                // An array is parsed with the primary Gson, which has no adapter for this type, so
                // Gson's default collection handling applies and this adapter is not entered
                // again.
                Type type =  new TypeToken<HashSet<UserRole>>(){}.getType();
                return getPrimaryGsonBuilder().create().fromJson(in, type);
            }
        }
    }

    //endregion
}
