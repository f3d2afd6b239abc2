/*
 * Describes a texture by its class, a name and a picture reference. The int constructor resolves
 * the class through TextureClass.valueOf, and toString prints all three fields.
 */
package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

public class Texture implements Serializable, Cloneable {

    public TextureClass type;
    public String name;
    public String picture;

    public Texture(int type, String name, String picture)
    {
        // A code with no TextureClass, such as 7, leaves type null; hashCode copes with that by
        // counting a null type as 0.
        this.type = TextureClass.valueOf(type);
        this.name = name;
        this.picture = picture;
    }

    public Texture(TextureClass type, String name, String picture)
    {
        this.type = type;
        this.name = name;
        this.picture = picture;
    }

    /* (non-Javadoc)
 * @see java.lang.Object#equals(java.lang.Object)
 */
    @Override
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }

        if(null == obj){
            return false;
        }

        if(this.getClass() != obj.getClass()){
            // Requiring the exact same class keeps equals symmetric when subclasses exist.
            return false;
        }

        final Texture texture = (Texture)obj;
        // Equality uses type and name, not picture, and so does hashCode. A null type or a null
        // name on this object throws here.
        if(texture.type.equals(this.type) && this.name.equals(texture.name)){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two fields as 31 times the type hash plus the name hash, and counts null as
        // 0; with both fields null the result is 0.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Texture{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
