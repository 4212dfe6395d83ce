package com.vallenor.library.features.settings;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.Set;

/**
 * Room row holding, per master church id, the set of church ids enabled for notifications and a
 * counter kept in step with that set by addMember and removeMember.
 */
@Entity(tableName = "EnabledNotificationChurch")
public class EnabledNotificationChurch {


    @PrimaryKey
    @ColumnInfo(name = "master_church_id")
    @NonNull
    private String masterChurchId;


    @ColumnInfo(name = "used_counter")
    private int usedCounter;


    /**
     * Stored as a single text column, so the whole set is rewritten on every insert or update.
     */
    @TypeConverters(StringSetTypeConverter.class)
    @ColumnInfo(name = "enabled_churches")
    @NonNull
    private Set<String> enabledChurches;

    /**
     * The set is kept by reference, not copied; callers that mutate it afterwards also change this
     * entity.
     */
    public EnabledNotificationChurch(@NonNull String masterChurchId, int usedCounter, @NonNull Set<String> enabledChurches) {
        this.masterChurchId = masterChurchId;
        this.usedCounter = usedCounter;
        this.enabledChurches = enabledChurches;
    }

    /**
     * Adds a church to the enabled churches. Increases the counter if it didn't exist before
     *
     * @param churchId church id
     * @return returns true when the addition was successful (new Church)
     */
    public boolean addMember(String churchId) {
        // The contains check keeps usedCounter from rising on a duplicate id, so adding the same
        // id twice counts once.
        if (!enabledChurches.contains(churchId)) {
            enabledChurches.add(churchId);
            usedCounter++;

            return true;
        }
        return false;
    }

    @NonNull
    public Set<String> getEnabledChurches() {
        return enabledChurches;
    }

    @NonNull
    public String getMasterChurchId() {
        return masterChurchId;
    }

    public int getUsedCounter() {
        return usedCounter;
    }

    /**
     * Removes a church from the enabled churches. Decreases the counter if it existed before
     *
     * @param churchId church id
     * @return returns true when the deletion was successful (Church already exists)
     */
    public boolean removeMember(String churchId) {
        // Only ids actually present decrement the counter, so removing an unknown id leaves
        // usedCounter unchanged.
        if (enabledChurches.contains(churchId)) {
            enabledChurches.remove(churchId);
            usedCounter--;
            return true;
        }
        return false;
    }

    public void setEnabledChurches(@NonNull Set<String> enabledChurches) {
        this.enabledChurches = enabledChurches;
    }

    /**
     * Setting this directly can make the counter disagree with the size of the enabled set.
     */
    public void setUsedCounter(int usedCounter) {
        this.usedCounter = usedCounter;
    }
}
