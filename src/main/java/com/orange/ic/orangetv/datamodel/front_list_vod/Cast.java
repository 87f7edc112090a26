/*
 * Holds the actor and director arrays for a VOD item. Both are stored and returned by reference,
 * and toString prints them as array type and hash code rather than their contents.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

public class Cast
{
    private Actor[] actor;

    private Director[] director;

    public Actor[] getActor() {
        return actor;
    }

    public Director[] getDirector() {
        return director;
    }

    public void setActor(Actor[] actor) {
        this.actor = actor;
    }

    public void setDirector(Director[] director) {
        this.director = director;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [actor = "+actor+", director = "+director+"]";
    }
}
