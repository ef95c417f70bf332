<tileset name="tiles" tilewidth="48" tileheight="48" tilecount="25" columns="5">
<image source="tileset.png" width="256" height="256"/>
<tile id="0"><properties><property name="i" value="0"/></properties></tile>
<tile id="1"><properties><property name="i" value="1"/></properties></tile>
<tile id="2"><properties><property name="i" value="2"/></properties></tile>
<tile id="3"><properties><property name="i" value="3"/></properties></tile>
<tile id="4"><properties><property name="i" value="4"/></properties></tile>
<tile id="5"><properties><property name="i" value="5"/></properties></tile>
<tile id="6"><properties><property name="i" value="6"/></properties></tile>
<tile id="7"><properties><property name="i" value="7"/></properties></tile>
<tile id="8"><properties><property name="i" value="8"/></properties></tile>
<tile id="9"><properties><property name="i" value="9"/></properties></tile>
<tile id="10"><properties><property name="i" value="10"/></properties></tile>
<tile id="11"><properties><property name="i" value="11"/></properties></tile>
<tile id="12"><properties><property name="i" value="12"/></properties></tile>
<tile id="13"><properties><property name="i" value="13"/></properties></tile>
<tile id="14"><properties><property name="i" value="14"/></properties></tile>
<tile id="15"><properties><property name="i" value="15"/></properties></tile>
<tile id="16"><properties><property name="i" value="16"/></properties></tile>
</tileset>
