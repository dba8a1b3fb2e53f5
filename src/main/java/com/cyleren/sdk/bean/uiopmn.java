/*
 * Groups nine String values as public fields, each with a getter that reads it and a setter that
 * overwrites it with the given reference. The class declares no constructor, so the implicit one
 * leaves every field null. No method checks a value or relates one value to another.
 */
package com.cyleren.sdk.bean;

public class uiopmn {
   /**
    * Public access lets callers assign these fields directly, skipping the setters, and both
    * routes write the same storage.
    */
   public String  afsdafasaa;
   public String  asfdfdsafsasafasfdsa;
   public String  asfdsafsdafsafasjhgdfgjdfgjdfjfdsa;
   public String  fasdfsdafsafasdf;
   public String fdafdsafsafsfsafsadf;
   public String fsadfsaf;
   public String gfhffsadfgjhdfj;
   public String hjgfed;
   public String sadffdsadfasfd;

    /**
     * Every getter returns the stored reference with no default, so unset values come back null.
     */
    public String getAfsdafasaa() {
        return afsdafasaa;
    }

    public String getAsfdfdsafsasafasfdsa() {
        return asfdfdsafsasafasfdsa;
    }

    public String getAsfdsafsdafsafasjhgdfgjdfgjdfjfdsa() {
        return asfdsafsdafsafasjhgdfgjdfgjdfjfdsa;
    }

    public String getFasdfsdafsafasdf() {
        return fasdfsdafsafasdf;
    }

    public String getFdafdsafsafsfsafsadf() {
        return fdafdsafsafsfsafsadf;
    }

    public String getFsadfsaf() {
        return fsadfsaf;
    }

    public String getGfhffsadfgjhdfj() {
        return gfhffsadfgjhdfj;
    }

    public String getHjgfed() {
        return hjgfed;
    }

    public String getSadffdsadfasfd() {
        return sadffdsadfasfd;
    }

    /**
     * Setters store whatever is passed, null included, replacing the previous value.
     */
    public void setAfsdafasaa(String afsdafasaa) {
        this.afsdafasaa = afsdafasaa;
    }

    public void setAsfdfdsafsasafasfdsa(String asfdfdsafsasafasfdsa) {
        this.asfdfdsafsasafasfdsa = asfdfdsafsasafasfdsa;
    }

    public void setAsfdsafsdafsafasjhgdfgjdfgjdfjfdsa(String asfdsafsdafsafasjhgdfgjdfgjdfjfdsa) {
        this.asfdsafsdafsafasjhgdfgjdfgjdfjfdsa = asfdsafsdafsafasjhgdfgjdfgjdfjfdsa;
    }

    public void setFasdfsdafsafasdf(String fasdfsdafsafasdf) {
        this.fasdfsdafsafasdf = fasdfsdafsafasdf;
    }

    public void setFdafdsafsafsfsafsadf(String fdafdsafsafsfsafsadf) {
        this.fdafdsafsafsfsafsadf = fdafdsafsafsfsafsadf;
    }

    public void setFsadfsaf(String fsadfsaf) {
        this.fsadfsaf = fsadfsaf;
    }

    public void setGfhffsadfgjhdfj(String gfhffsadfgjhdfj) {
        this.gfhffsadfgjhdfj = gfhffsadfgjhdfj;
    }

    public void setHjgfed(String hjgfed) {
        this.hjgfed = hjgfed;
    }

    public void setSadffdsadfasfd(String sadffdsadfasfd) {
        this.sadffdsadfasfd = sadffdsadfasfd;
    }
}
