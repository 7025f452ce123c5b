/*
 * Contract reporting whether games exist, plus a raw, untyped list of prize entries.
 */
package app.dto;

import java.util.List;

public interface GameModel2 extends BaseModel {
   public boolean getHasGames();

   public List getPrizeJsonList();
}
