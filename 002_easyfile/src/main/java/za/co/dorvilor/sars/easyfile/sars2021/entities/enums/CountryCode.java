/*
 * Maps each country to a display name, a two-letter code and a three-letter passport code, and
 * offers three linear lookups plus a lazily built, shared list of maps for callers that need plain
 * data. Every lookup and the cached list walk values() in declaration order, so that order decides
 * which constant wins when codes repeat and how the list is ordered. Constants run alphabetically
 * by name except South Africa, which comes first. Lookups return null rather than throwing when
 * nothing matches.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CountryCode {
    /**
     * Declared first, so it heads the getCountryCodes list and is the first constant every lookup
     * tests.
     */
    ZAF("SOUTH AFRICA","ZA","ZAF"),
    AFG("AFGHANISTAN","AF","AFG"),
    ALA("ÅLAND ISLANDS","AX","ALA"),
    ALB("ALBANIA","AL","ALB"),
    DZA("ALGERIA","DZ","DZA"),
    ASM("AMERICAN SAMOA","AS","ASM"),
    AND("ANDORRA","AD","AND"),
    AGO("ANGOLA","AO","AGO"),
    AIA("ANGUILLA","AI","AIA"),
    ATA("ANTARCTICA","AQ","ATA"),
    ATG("ANTIGUA AND BARBUDA","AG","ATG"),
    /**
     * A catch-all entry filed alphabetically by its name; with code ZN and passport code ZNC it is
     * reachable through all three lookups.
     */
    ZNC("ANY COUNTRY NOT ON THIS LIST","ZN","ZNC"),
    ARG("ARGENTINA","AR","ARG"),
    ARM("ARMENIA","AM","ARM"),
    ABW("ARUBA","AW","ABW"),
    AUS("AUSTRALIA","AU","AUS"),
    AUT("AUSTRIA","AT","AUT"),
    AZE("AZERBAIJAN","AZ","AZE"),
    BHS("BAHAMAS","BS","BHS"),
    BHR("BAHRAIN","BH","BHR"),
    BGD("BANGLADESH","BD","BGD"),
    BRB("BARBADOS","BB","BRB"),
    BLR("BELARUS","BY","BLR"),
    BEL("BELGIUM","BE","BEL"),
    BLZ("BELIZE","BZ","BLZ"),
    BEN("BENIN","BJ","BEN"),
    BMU("BERMUDA","BM","BMU"),
    BTN("BHUTAN","BT","BTN"),
    BOL("BOLIVIA (PLURINATIONAL STATE OF)","BO","BOL"),
    BES("BONAIRE, SINT EUSTATIUS AND SABA","BQ","BES"),
    BIH("BOSNIA AND HERZEGOVINA","BA","BIH"),
    BWA("BOTSWANA","BW","BWA"),
    BVT("BOUVET ISLAND","BV","BVT"),
    BRA("BRAZIL","BR","BRA"),
    IOT("BRITISH INDIAN OCEAN TERRI.T.O.RY","IO","IOT"),
    BRN("BRUNEI DARUSSALAM","BN","BRN"),
    BGR("BULGARIA","BG","BGR"),
    BFA("BURKINA FASO","BF","BFA"),
    BDI("BURUNDI","BI","BDI"),
    KHM("CAMBODIA","KH","KHM"),
    CMR("CAMEROON","CM","CMR"),
    CAN("CANADA","CA","CAN"),
    CPV("CAPE VERDE","CV","CPV"),
    CYM("CAYMAN ISLANDS","KY","CYM"),
    CAF("CENTRAL AFRICAN REPUBLIC","CF","CAF"),
    TCD("CHAD","TD","TCD"),
    CHL("CHILE","CL","CHL"),
    CHN("CHINA","CN","CHN"),
    CXR("CHRISTMAS ISLAND","CX","CXR"),
    CCK("COCOS (KEELING) ISLANDS","CC","CCK"),
    COL("COLOMBIA","CO","COL"),
    COM("COMOROS","KM","COM"),
    COG("CONGO","CG","COG"),
    COD("CONGO (THE DEMOCRATIC REPUBLIC OF THE)", "CD","COD"),
    COK("COOK ISLANDS","CK","COK"),
    CRI("COSTA RICA","CR","CRI"),
    CIV("CÔTE D'IVOIRE","CI","CIV"),
    HRV("CROATIA","HR","HRV"),
    CUB("CUBA","CU","CUB"),
    CUW("CURAÇAO","CW","CUW"),
    CYP("CYPRUS","CY","CYP"),
    CZE("CZECH REPUBLIC","CZ","CZE"),
    DNK("DENMARK","DK","DNK"),
    DJI("DJIBOUTI","DJ","DJI"),
    DMA("DOMINICA","DM","DMA"),
    DOM("DOMINICAN REPUBLIC","DO","DOM"),
    ECU("ECUADOR","EC","ECU"),
    EGY("EGYPT","EG","EGY"),
    SLV("EL SALVADOR","SV","SLV"),
    GNQ("EQUATORIAL GUINEA","GQ","GNQ"),
    ERI("ERITREA","ER","ERI"),
    EST("ESTONIA","EE","EST"),
    ETH("ETHIOPIA","ET","ETH"),
    FLK("FALKLAND ISLANDS (MALVINAS)","FK","FLK"),
    FRO("FAROE ISLANDS","FO","FRO"),
    FJI("FIJI","FJ","FJI"),
    FIN("FINLAND","FI","FIN"),
    FRA("FRANCE","FR","FRA"),
    GUF("FRENCH GUIANA","GF","GUF"),
    PYF("FRENCH POLYNESIA","PF","PYF"),
    ATF("FRENCH SOUTHERN TERRI.T.O.RIES","TF","ATF"),
    GAB("GABON","GA","GAB"),
    GMB("GAMBIA","GM","GMB"),
    GEO("GEORGIA","GE","GEO"),
    DEU("GERMANY","DE","DEU"),
    GHA("GHANA","GH","GHA"),
    GIB("GIBRALTAR","GI","GIB"),
    GRC("GREECE","GR","GRC"),
    GRL("GREENLAND","GL","GRL"),
    GRD("GRENADA","GD","GRD"),
    GLP("GUADELOUPE","GP","GLP"),
    GUM("GUAM","GU","GUM"),
    GTM("GUATEMALA","GT","GTM"),
    GGY("GUERNSEY","GG","GGY"),
    GIN("GUINEA","GN","GIN"),
    GNB("GUINEA-BISSAU","GW","GNB"),
    GUY("GUYANA","GY","GUY"),
    HTI("HAITI","HT","HTI"),
    HMD("HEARD ISLAND AND MCDONALD ISLANDS","HM","HMD"),
    VAT("HOLY SEE (VATICAN CITY STATE","VA","VAT"),
    HND("HONDURAS","HN","HND"),
    HKG("HONG KONG (SPECIAL ADMINISTRATIVE REGION OF CHINA)","HK","HKG"),
    HUN("HUNGARY","HU","HUN"),
    ISL("ICELAND","IS","ISL"),
    IND("INDIA","IN","IND"),
    IDN("INDONESIA","ID","IDN"),
    IRN("IRAN (ISLAMIC REPUBLIC OF)","IR","IRN"),
    IRQ("IRAQ","IQ","IRQ"),
    IRL("IRELAND","IE","IRL"),
    IMN("ISLE OF MAN","IM","IMN"),
    ISR("ISRAEL","IL","ISR"),
    ITA("ITALY","IT","ITA"),
    JAM("JAMAICA","JM","JAM"),
    JPN("JAPAN","JP","JPN"),
    JEY("JERSEY","JE","JEY"),
    JOR("JORDAN","JO","JOR"),
    KAZ("KAZAKHSTAN","KZ","KAZ"),
    KEN("KENYA","KE","KEN"),
    KIR("KIRIBATI","KI","KIR"),
    PRK("KOREA (DEMOCRATIC PEOPLE'S REPUBLIC OF)","KP","PRK"),
    KOR("KOREA (REPUBLIC OF)","KR","KOR"),
    KWT("KUWAIT","KW","KWT"),
    KGZ("KYRGYZSTAN","KG","KGZ"),
    LAO("LAO PEOPLE'S DEMOCRATIC REPUBLIC","LA","LAO"),
    LVA("LATVIA","LV","LVA"),
    LBN("LEBANON","LB","LBN"),
    LSO("LESOTHO","LS","LSO"),
    LBR("LIBERIA","LR","LBR"),
    LBY("LIBYA","LY","LBY"),
    LIE("LIECHTENSTEIN","LI","LIE"),
    LTU("LITHUANIA","LT","LTU"),
    LUX("LUXEMBOURG","LU","LUX"),
    MAC("MACAO (SPECIAL ADMINISTRATIVE REGION OF CHINA)","MO","MAC"),
    MKD("MACEDONIA (THE FORMER YUGOSLAV REPUBLIC OF)","MK","MKD"),
    MDG("MADAGASCAR","MG","MDG"),
    MWI("MALAWI","MW","MWI"),
    MYS("MALAYSIA","MY","MYS"),
    MDV("MALDIVES","MV","MDV"),
    MLI("MALI","ML","MLI"),
    MLT("MALTA","MT","MLT"),
    MHL("MARSHALL ISLANDS","MH","MHL"),
    MTQ("MARTINIQUE","MQ","MTQ"),
    MRT("MAURITANIA","MR","MRT"),
    MUS("MAURITIUS","MU","MUS"),
    MYT("MAYOTTE","YT","MYT"),
    MEX("MEXICO","MX","MEX"),
    FSM("MICRONESIA (FEDERATED STATES OF)","FM","FSM"),
    MDA("MOLDOVA (REPUBLIC OF)","MD","MDA"),
    MCO("MONACO","MC","MCO"),
    MNG("MONGOLIA","MN","MNG"),
    MNE("MONTENEGRO","ME","MNE"),
    MSR("MONTSERRAT","MS","MSR"),
    MAR("MOROCCO","MA","MAR"),
    MOZ("MOZAMBIQUE","MZ","MOZ"),
    MMR("MYANMAR","MM","MMR"),
    NAM("NAMIBIA","NA","NAM"),
    NRU("NAURU","NR","NRU"),
    NPL("NEPAL","NP","NPL"),
    NLD("NETHERLANDS","NL","NLD"),
    NCL("NEW CALEDONIA","NC","NCL"),
    NZL("NEW ZEALAND","NZ","NZL"),
    NIC("NICARAGUA","NI","NIC"),
    NER("NIGER","NE","NER"),
    NGA("NIGERIA","NG","NGA"),
    NIU("NIUE","NU","NIU"),
    NFK("NORFOLK ISLAND","NF","NFK"),
    MNP("NORTHERN MARIANA ISLANDS","MP","MNP"),
    NOR("NORWAY","NO","NOR"),
    OMN("OMAN","OM","OMN"),
    PAK("PAKISTAN","PK","PAK"),
    PLW("PALAU","PW","PLW"),
    PSE("PALESTINE (STATE OF)","PS","PSE"),
    PAN("PANAMA","PA","PAN"),
    PNG("PAPUA NEW GUINEA","PG","PNG"),
    PRY("PARAGUAY","PY","PRY"),
    PER("PERU","PE","PER"),
    PHL("PHILIPPINES","PH","PHL"),
    PCN("PITCAIRN","PN","PCN"),
    POL("POLAND","PL","POL"),
    PRT("PORTUGAL","PT","PRT"),
    PRI("PUERTO RICO","PR","PRI"),
    QAT("QATAR","QA","QAT"),
    REU("RÉUNION","RE","REU"),
    ROU("ROMANIA","RO","ROU"),
    RUS("RUSSIAN FEDERATION","RU","RUS"),
    RWA("RWANDA","RW","RWA"),
    BLM("SAINT BARTHÉLEMY","BL","BLM"),
    SHN("SAINT HELENA, ASCENSION AND TRISTAN DA CUNHA","SH","SHN"),
    KNA("SAINT KITTS AND NEVIS","KN","KNA"),
    LCA("SAINT LUCIA","LC","LCA"),
    MAF("SAINT MARTIN (FRENCH PART)","MF","MAF"),
    SPM("SAINT PIERRE AND MIQUELON","PM","SPM"),
    VCT("SAINT VINCENT AND THE GRENADINES","VC","VCT"),
    WSM("SAMOA","WS","WSM"),
    SMR("SAN MARINO","SM","SMR"),
    STP("SAO TOME AND PRINCIPE","ST","STP"),
    SAU("SAUDI ARABIA","SA","SAU"),
    SEN("SENEGAL","SN","SEN"),
    SRB("SERBIA","RS","SRB"),
    SYC("SEYCHELLES","SC","SYC"),
    SLE("SIERRA LEONE","SL","SLE"),
    SGP("SINGAPORE","SG","SGP"),
    SXM("SINT MAARTEN (DUTCH PART)","SX","SXM"),
    SVK("SLOVAKIA","SK","SVK"),
    SVN("SLOVENIA","SI","SVN"),
    SLB("SOLOMON ISLANDS","SB","SLB"),
    SOM("SOMALIA","SO","SOM"),
    SGS("SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS","GS","SGS"),
    SSD("SOUTH SUDAN","SS","SSD"),
    ESP("SPAIN","ES","ESP"),
    LKA("SRI LANKA","LK","LKA"),
    SDN("SUDAN","SD","SDN"),
    SUR("SURINAME","SR","SUR"),
    SJM("SVALBARD AND JAN MAYEN","SJ","SJM"),
    SWZ("SWAZILAND","SZ","SWZ"),
    SWE("SWEDEN","SE","SWE"),
    CHE("SWITZERLAND","CH","CHE"),
    SYR("SYRIAN ARAB REPUBLIC","SY","SYR"),
    TWN("TAIWAN (PROVINCE OF CHINA)","TW","TWN"),
    TJK("TAJIKISTAN","TJ","TJK"),
    TZA("TANZANIA (UNITED REPUBLIC OF)","TZ","TZA"),
    THA("THAILAND","TH","THA"),
    TLS("TIMOR-LESTE","TL","TLS"),
    TGO("TOGO","TG","TGO"),
    TKL("TOKELAU","TK","TKL"),
    TON("TONGA","TO","TON"),
    TTO("TRINIDAD AND TOBAGO","TT","TTO"),
    TUN("TUNISIA","TN","TUN"),
    TUR("TURKEY","TR","TUR"),
    TKM("TURKMENISTAN","TM","TKM"),
    TCA("TURKS AND CAICOS ISLANDS","TC","TCA"),
    TUV("TUVALU","TV","TUV"),
    UGA("UGANDA","UG","UGA"),
    UKR("UKRAINE","UA","UKR"),
    ARE("UNITED ARAB EMIRATES","AE","ARE"),
    /**
     * Seven constants share the country code GB and this one is declared first among them, so
     * fromCountryCode("GB") always returns GB and never GBR, GBD, GBN, GBO, GBP or GBS, which are
     * reachable only by passport code or exact name. Its own passport code is a single space, so
     * fromPassportCountryCode(" ") returns it.
     */
    GB("UNITED KINGDOM","GB"," "),
    GBR("UNITED KINGDOM (CITIZEN) (GREAT BRITAIN)","GB","GBR"),
    GBD("UNITED KINGDOM (DEPENDENT TERRI.T.O.RIES CITIZEN)","GB","GBD"),
    GBN("UNITED KINGDOM (NATIONAL OVERSEES)","GB","GBN"),
    GBO("UNITED KINGDOM (OVERSEAS CITIZEN)","GB","GBO"),
    GBP("UNITED KINGDOM (PROTECTED PERSON)","GB","GBP"),
    GBS("UNITED KINGDOM (SUBJECT)","GB","GBS"),
    USA("UNITED STATES","US","USA"),
    UMI("UNITED STATES MINOR OUTLYING ISLANDS","UM","UMI"),
    URY("URUGUAY","UY","URY"),
    UZB("UZBEKISTAN","UZ","UZB"),
    VUT("VANUATU","VU","VUT"),
    VEN("VENEZUELA (BOLIVARIAN REPUBLIC OF)","VE","VEN"),
    VNM("VIET NAM","VN","VNM"),
    VGB("VIRGIN ISLANDS (BRITISH)","VG","VGB"),
    VIR("VIRGIN ISLANDS (U.S.)","VI","VIR"),
    WLF("WALLIS AND FUTUNA","WF","WLF"),
    ESH("WESTERN SAHARA","EH","ESH"),
    YEM("YEMEN","YE","YEM"),
    ZMB("ZAMBIA","ZM","ZMB"),
    ZWE("ZIMBABWE","ZW","ZWE");
    /**
     * Built on the first call to getCountryCodes and then reused; every caller receives the same
     * list object.
     */
    private static List<Map<String,Object>> countryCodes;

    /**
     * Synchronized so concurrent first calls build the list once. Each map has keys name, code,
     * passportCode and value; for example ZAF becomes name SOUTH AFRICA, code ZA, passportCode
     * ZAF, value the ZAF constant.
     */
    public static synchronized List<Map<String,Object>> getCountryCodes(){
        if (countryCodes == null){
            countryCodes = new ArrayList<>();
            // Iterates in declaration order, so index 0 is South Africa and index 11 is the
            // catch-all entry, between ANTIGUA AND BARBUDA and ARGENTINA.
            Arrays.stream(values()).toList().forEach(obj->{
                Map<String,Object> map = new HashMap<>();
                map.put("name",obj.getCountryName());
                map.put("code",obj.getCountryCode());
                map.put("passportCode",obj.getPassportCountryCode());
                // Stores the constant itself, not a string, so consumers receive the enum value
                // alongside its plain-text fields.
                map.put("value",obj);
                countryCodes.add(map);
            });
        }
        return countryCodes;
    }
    /**
     * Declared after the static method, which Java allows; each constant sets all three fields
     * once in the constructor and nothing here reassigns them.
     */
    private String countryCode;
    private String passportCountryCode;
    private String countryName;

    /**
     * Parameter order is name, two-letter code, passport code, which differs from the field order
     * above; a constant written with arguments in another order would silently swap values.
     */
    CountryCode(String countryName, String countryCode, String passportCountryCode) {

        this.countryName = countryName;
        this.countryCode = countryCode;
        this.passportCountryCode = passportCountryCode;
    }


    public String getCountryCode(){
        return countryCode;
    }

    public String getPassportCountryCode() {
        return passportCountryCode;
    }


    public String getCountryName() {
        return countryName;
    }

    /**
     * Scans constants in declaration order and returns the first whose two-letter code equals the
     * argument exactly, so matching is case-sensitive: "za" gives null and "ZA" gives ZAF. A null
     * argument also gives null, since String.equals is false for null.
     */
    public static CountryCode fromCountryCode(String code){
            for(CountryCode countryCode:values()){
                if(countryCode.getCountryCode().equals(code)){
                    return countryCode;
                }
            }
            // Reached when nothing matched, for example for "XX", so callers must check for null.
            return null;
    }
    /**
     * Same scan against the passport code: "GBR" gives GBR, while "GB" gives null because no
     * passport code here is two letters.
     */
    public static CountryCode fromPassportCountryCode(String code){
        for(CountryCode countryCode:values()){
            if(countryCode.getPassportCountryCode().equals(code)){
         return countryCode;
            }
        }
        return null;
    }
    /**
     * Matches the stored name exactly, so case and punctuation must agree: "South Africa" gives
     * null, "SOUTH AFRICA" gives ZAF, and accented names such as CÔTE D'IVOIRE need the accented
     * characters.
     */
    public static CountryCode fromCountryName(String name){
        for(CountryCode countryCode:values()){
            if(countryCode.getCountryName().equals(name)){
                return countryCode;
            }
        }
        return null;
    }

}
