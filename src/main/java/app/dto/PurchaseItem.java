package app.dto;

import java.util.Date;

/**
 * A purchased item with its SKU, name, price and purchase date.
 */
public interface PurchaseItem extends BaseModel {
  public String getSku();

  public String getItemName();

  public double getPrice();

  public Date getPurchaseDate();
}
