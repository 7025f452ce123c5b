/*
 * Marker interface that extends BaseModel and adds no further methods.
 */
package app.dto;

public interface ShopItemModel extends BaseModel {

}
