/*
 * Serializable item with a boxed id, name, ordering value and selection state. Its equals and
 * hashCode are value-based over all four fields, so equal items match in sets and maps.
 */
package com.pelbezo.wz_coach.model;

import java.io.Serializable;

public class ChannelItem implements Serializable {
    /**
     * Fixed so serialized items stay readable after compatible edits to the class; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -6465237897027410019L;
    /**
     * id
     */
    public Integer id;

    public String name;

    /**
     * 排序ID
     */
    public Integer statue;

    /**
     * 选择状态
     */
    public Integer selected;


    public ChannelItem() {
    }

    public ChannelItem(Integer id, String name, Integer statue, Integer selected) {
        this.id = id;
        this.name = name;
        this.statue = statue;
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatue() {
        return statue;
    }

    public void setStatue(Integer statue) {
        this.statue = statue;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    /**
     * The getClass comparison means a subclass instance never equals a ChannelItem; each field is
     * compared with equals, so all four must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelItem that = (ChannelItem) o;

        return id.equals(that.id) && name.equals(that.name) && statue.equals(that.statue) && selected.equals(that.selected);

    }

    /**
     * Mixes the fields with the usual 31 multiplier, and Integer hashes equal their values; for
     * example id 1, name "a" (hash 97), statue 2 and selected 0 step through 1, 128, 3970 and
     * 123070.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + statue.hashCode();
        result = 31 * result + selected.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", statue=" + statue +
                ", selected=" + selected +
                '}';
    }
}
