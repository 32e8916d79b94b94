<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>Storage Manager 7 Enterprise Management Help</title>
  <maps>
    <homeID>add_device</homeID>
    <mapref location="SM7Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>zaltevo.help.SM7TOCView</type>
    <data>SM7TOC.xml</data>
  </view>
  <view>
    <name>Index</name>
    <label>Index</label>
    <type>zaltevo.help.SM7IndexView</type>
    <data>SM7Index.xml</data>
  </view>
</helpset>
