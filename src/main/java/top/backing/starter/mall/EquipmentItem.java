/*
 * Plain data holder with four public fields and no behavior.
 */
package top.backing.starter.mall;

public class EquipmentItem {

    public String name;
    public String distance;
    public String address;
    public boolean expand;
}
