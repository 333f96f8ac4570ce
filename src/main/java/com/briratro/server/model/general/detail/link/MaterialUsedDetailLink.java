/*
 * Modifiable object linking a Material to a DetailTemplate. Both references are kept in fields,
 * written to a Parcel after the parent's data and read back in the same order. A copy shares them
 * with its source rather than duplicating them.
 */
package com.briratro.server.model.general.detail.link;

import android.os.Parcel;

import com.briratro.server.model.general.ModifiableJBBObject;
import com.briratro.server.model.general.detail.DetailTemplate;
import com.briratro.server.model.material.Material;

public class MaterialUsedDetailLink extends ModifiableJBBObject {
    public static final Creator<MaterialUsedDetailLink> CREATOR = new Creator<MaterialUsedDetailLink>() {
        @Override
        public MaterialUsedDetailLink createFromParcel(Parcel in) {
            return new MaterialUsedDetailLink(in);
        }

        @Override
        public MaterialUsedDetailLink[] newArray(int size) {
            return new MaterialUsedDetailLink[size];
        }
    };

    private DetailTemplate detailTemplate;
    private Material material;

    public MaterialUsedDetailLink(MaterialUsedDetailLinkTableDescriptor descriptor) {
        super(descriptor);
    }

    protected MaterialUsedDetailLink(Parcel in) {
        super(in);

        // The order must mirror writeToParcel, detailTemplate and then material; swapping the
        // order on one side misaligns the two reads.
        detailTemplate = in.readParcelable(DetailTemplate.class.getClassLoader());
        material = in.readParcelable(Material.class.getClassLoader());
    }

    public DetailTemplate getDetailTemplate() {
        return detailTemplate;
    }

    public void setDetailTemplate(DetailTemplate detailTemplate) {
        this.detailTemplate = detailTemplate;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    @Override
    public MaterialUsedDetailLink copy() {
        // The cast holds only if super.copy() returns a MaterialUsedDetailLink. The two references
        // are then assigned, not copied, so both objects point at the same Material and
        // DetailTemplate.
        MaterialUsedDetailLink copy = (MaterialUsedDetailLink) super.copy();

        copy.material = this.material;
        copy.detailTemplate = this.detailTemplate;

        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(detailTemplate, flags);
        dest.writeParcelable(material, flags);
    }
}
