/*
 * Aggregates a Drm block, a Player block and an entryPoint string; each setter replaces the
 * reference, and toString calls the nested classes' own toString, printing null when a block is
 * missing.
 */
package com.orange.ic.orangetv.datamodel.ressource_native;

public class RessourceNative {
    private Drm drm;

    private Player player;

    private String entryPoint;

    public Drm getDrm ()
    {
        return drm;
    }

    public String getEntryPoint() {
        return entryPoint;
    }

    public Player getPlayer() {
        return player;
    }

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [player = "+player+", drm = "+drm+", entryPoint = "+entryPoint+"]";
    }
}
