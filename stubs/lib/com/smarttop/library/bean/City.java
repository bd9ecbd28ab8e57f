// Stand-in for smarttop's AddressSelector (not served): one area of the bundled list.
package com.smarttop.library.bean;

public class City {
    public String name;
}
