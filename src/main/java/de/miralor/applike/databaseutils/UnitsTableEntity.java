package de.miralor.applike.databaseutils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One level row of a game's units table. GameEntity.xpTable loads these rows through the game
 * field, ordered by level. levelTime is the play time in seconds needed for this level, and
 * levelTimeCum the total seconds up to and including it.
 */
@DatabaseTable
public class UnitsTableEntity {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "game", foreign = true, canBeNull = true)
    private GameEntity game;
    @DatabaseField(columnName = "level")
    private int level;
    @DatabaseField(columnName = "levelTime")
    private int levelTime;
    @DatabaseField(columnName = "levelTimeCum")
    private int levelTimeCum;
    @DatabaseField(columnName = "units")
    private int units;

    /**
     * No-arg ctor required by ORMLite
     */
    public UnitsTableEntity() {
    }

    public void setGame(GameEntity game) {
        this.game = game;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(int levelTime) {
        this.levelTime = levelTime;
    }

    public int getLevelTimeCum() {
        return levelTimeCum;
    }

    public void setLevelTimeCum(int levelTimeCum) {
        this.levelTimeCum = levelTimeCum;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    /**
     * GameSyncTask diffs the stored and the received table with removeAll, so only the data
     * fields count. The id and the game are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnitsTableEntity that = (UnitsTableEntity) o;

        return level == that.level &&
                levelTime == that.levelTime &&
                levelTimeCum == that.levelTimeCum &&
                units == that.units;
    }

    @Override
    public int hashCode() {
        int result = level;
        result = 31 * result + levelTime;
        result = 31 * result + levelTimeCum;
        result = 31 * result + units;
        return result;
    }

    /**
     * The game is printed by id only, because GameEntity prints its units table.
     */
    @Override
    public String toString() {
        return "UnitsTableEntity{" +
                "id=" + id +
                ", game=" + (game != null ? game.getId() : 0) +
                ", level=" + level +
                ", levelTime=" + levelTime +
                ", levelTimeCum=" + levelTimeCum +
                ", units=" + units +
                '}';
    }
}
