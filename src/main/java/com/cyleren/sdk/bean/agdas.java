/*
 * Bundles nine String values in public fields, each paired with a getter that returns it and a
 * setter that stores the given reference unchanged. There is no constructor, validation or
 * cross-field rule, so every field starts null and stays null until it is set.
 */
package com.cyleren.sdk.bean;

public class agdas {
  /**
   * Because these fields are public, code may write them directly instead of through the setters,
   * and both routes change the same value.
   */
  public String  aalhjljhlkga;
  public String  asfdsafasjhgdfgjsdhsjdfgjdfjfdsa;
  public String  asfdsafjhjfgasfdsa;
  public String  fdasfsajhgjffsadf;
  public String  fsadfjhfghjfsaf;
  public String  gfh4532fgjhdfj;
  public String  hfjf;
  public String  hjgfed;
  public String  sadfgsgsasfd;

    /**
     * Getters return the field as stored, which is null for any value never set.
     */
    public String getAalhjljhlkga() {
        return aalhjljhlkga;
    }

    public String getAsfdsafasjhgdfgjsdhsjdfgjdfjfdsa() {
        return asfdsafasjhgdfgjsdhsjdfgjdfjfdsa;
    }

    public String getAsfdsafjhjfgasfdsa() {
        return asfdsafjhjfgasfdsa;
    }

    public String getFdasfsajhgjffsadf() {
        return fdasfsajhgjffsadf;
    }

    public String getFsadfjhfghjfsaf() {
        return fsadfjhfghjfsaf;
    }

    public String getGfh4532fgjhdfj() {
        return gfh4532fgjhdfj;
    }

    public String getHfjf() {
        return hfjf;
    }

    public String getHjgfed() {
        return hjgfed;
    }

    public String getSadfgsgsasfd() {
        return sadfgsgsasfd;
    }

    /**
     * Each setter accepts null and overwrites the previous value without any check.
     */
    public void setAalhjljhlkga(String aalhjljhlkga) {
        this.aalhjljhlkga = aalhjljhlkga;
    }

    public void setAsfdsafasjhgdfgjsdhsjdfgjdfjfdsa(String asfdsafasjhgdfgjsdhsjdfgjdfjfdsa) {
        this.asfdsafasjhgdfgjsdhsjdfgjdfjfdsa = asfdsafasjhgdfgjsdhsjdfgjdfjfdsa;
    }

    public void setAsfdsafjhjfgasfdsa(String asfdsafjhjfgasfdsa) {
        this.asfdsafjhjfgasfdsa = asfdsafjhjfgasfdsa;
    }

    public void setFdasfsajhgjffsadf(String fdasfsajhgjffsadf) {
        this.fdasfsajhgjffsadf = fdasfsajhgjffsadf;
    }

    public void setFsadfjhfghjfsaf(String fsadfjhfghjfsaf) {
        this.fsadfjhfghjfsaf = fsadfjhfghjfsaf;
    }

    public void setGfh4532fgjhdfj(String gfh4532fgjhdfj) {
        this.gfh4532fgjhdfj = gfh4532fgjhdfj;
    }

    public void setHfjf(String hfjf) {
        this.hfjf = hfjf;
    }

    public void setHjgfed(String hjgfed) {
        this.hjgfed = hjgfed;
    }

    public void setSadfgsgsasfd(String sadfgsgsasfd) {
        this.sadfgsgsasfd = sadfgsgsasfd;
    }
}
