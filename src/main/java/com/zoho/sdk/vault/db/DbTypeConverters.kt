/*
 * Maps model enums, dates and minute durations to and from the String, Int or Long values that
 * Room stores in columns, using paired @TypeConverter methods. Each enum is written as its code
 * property and read back through that type's code lookup, so what is written must match the codes
 * that lookup accepts. The nullable pairs pass null through unchanged in both directions.
 */
package com.zoho.sdk.vault.db

import androidx.room.TypeConverter
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.AuditScope
import com.zoho.sdk.vault.model.AuditType
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.SharingLevel
import com.zoho.sdk.vault.model.TimeInMinutes
import com.zoho.sdk.vault.model.UserRole
import java.util.Date
import java.util.concurrent.TimeUnit

class DbTypeConverters {
    /**
     * The lookup result is forced with !!, so a stored code that matches no role throws
     * NullPointerException when the row is read. The other readers below that use !! behave the
     * same way.
     */
    @TypeConverter
    fun toUserRole(code: String): UserRole = UserRole.getUserRole(code)!!

    @TypeConverter
    fun fromUserRole(userRole: UserRole): String = userRole.code

    @TypeConverter
    fun toClassification(code: String): Classification = Classification.getFromCode(code)!!

    @TypeConverter
    fun fromClassification(classification: Classification): String = classification.code

    /**
     * An unmatched code does not fail here: the field reads back as FieldType.TEXT.
     */
    @TypeConverter
    fun toFieldType(string: String): FieldType = FieldType.getFromCode(string) ?: FieldType.TEXT

    @TypeConverter
    fun fromFieldType(someObject: FieldType): String = someObject.code

    @TypeConverter
    fun toAuditType(string: String): AuditType = com.zoho.sdk.vault.model.AuditType.getFromCode(string)!!

    @TypeConverter
    fun fromAuditType(someObject: AuditType): String = someObject.code

    @TypeConverter
    fun toAuditScope(code: Int): AuditScope = com.zoho.sdk.vault.model.AuditScope.getFromCode(code)!!

    @TypeConverter
    fun fromAuditScope(scope: AuditScope): Int = scope.code

    @TypeConverter
    fun toRequestStatus(code: Int): RequestStatus = com.zoho.sdk.vault.model.RequestStatus.getFromCode(code)!!

    @TypeConverter
    fun fromRequestStatus(requestStatus: RequestStatus): Int = requestStatus.code

    /**
     * A code that matches no direction reads back as SharingDirection.UNSHARED instead of
     * throwing.
     */
    @TypeConverter
    fun toSharingDirection(sharingDirectionString: String) = SharingDirection.getFromCode(sharingDirectionString)
        ?: SharingDirection.UNSHARED

    @TypeConverter
    fun fromSharingDirection(sharingDirection: SharingDirection) = sharingDirection.code

    @TypeConverter
    fun toSharingLevel(code: Int): SharingLevel = com.zoho.sdk.vault.model.SharingLevel.getFromCode(code)!!

    @TypeConverter
    fun fromSharingLevel(sharingLevel: SharingLevel): Int = sharingLevel.code

    @TypeConverter
    fun fromAccessLevel(accessLevel: AccessLevel?): Int? = accessLevel?.code

    /**
     * Null stays null and the lookup is not called; a non-null code goes to
     * AccessLevel.getFromCode unchanged.
     */
    @TypeConverter
    fun toAccessLevel(code: Int?): AccessLevel? = code?.let { AccessLevel.getFromCode(it) }

    @TypeConverter
    fun toDate(timestamp: Long?): Date? = timestamp?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time

    /**
     * The millisecond value is truncated to whole minutes, so 90000 ms reads back as 1 minute and
     * any part under a minute is lost.
     */
    @TypeConverter
    fun toTimeInMinutes(timestamp: Long?): TimeInMinutes? = timestamp?.let { TimeInMinutes(TimeUnit.MILLISECONDS.toMinutes(it)) }

    @TypeConverter
    fun fromTimeInMinutes(timeInMinutes: TimeInMinutes?): Long? = timeInMinutes?.getTimeInMilliseconds()

}
