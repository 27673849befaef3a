/*
 * Shared base of the server records, holding the id and the two timestamps every object carries.
 * Equality and hashing use all three, so the same object read before and after an update compares
 * unequal. Subclasses such as VideoAlbum override this to compare ids only.
 */
package com.gardenix.birdsongs.entity.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * Fields every server object carries. createdAt and updatedAt are the server's ISO text, e.g.
 * "2020-01-02T03:04:05.678Z".
 */
public class BaseEntity implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseEntity that = (BaseEntity) o;
        return Objects.equals(objectId, that.objectId) &&
                Objects.equals(createdAt, that.createdAt) &&
                Objects.equals(updatedAt, that.updatedAt);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId, createdAt, updatedAt);
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
