/*
 * Groups the actor and director arrays of a cast into one serializable bean. Each setter stores
 * the array it is given rather than a copy, so later changes to that array show through the
 * getters.
 */
package com.orange.ic.orangetv.datamodel.frontslideshow;

import com.orange.ic.orangetv.datamodel.front_list_vod.Actor;
import com.orange.ic.orangetv.datamodel.front_list_vod.Director;

public class Cast implements java.io.Serializable {
    private Actor[] actor;

    private Director[] director;

    public Actor[] getActor ()
    {
        return actor;
    }

    public Director[] getDirector ()
    {
        return director;
    }

    public void setActor (Actor[] actor)
    {
        this.actor = actor;
    }

    public void setDirector (Director[] director)
    {
        this.director = director;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [actor = "+actor+", director = "+director+"]";
    }
}
