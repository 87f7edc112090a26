/*
 * Plain bean holding a cast's actor and director arrays; getters hand back the stored array
 * references, which stay null until set.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

import com.orange.ic.orangetv.datamodel.front_list_vod.Actor;
import com.orange.ic.orangetv.datamodel.front_list_vod.Director;

public class Cast
{
    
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
		// Arrays print via Object.toString, showing type and hash, not entries.
		return "ClassPojo [actor = " + actor + ", director = " + director
				+ "]";
    }
}
