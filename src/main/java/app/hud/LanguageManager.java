/*
 * Keeps the game's display text for one language at a time in static state. That state is a
 * key-to-text map read from a bundled UTF-8 strings file, plus three jagged tables of upgrade
 * names, descriptions and suffixes filled by a per-language init method. setLanguage stores a code
 * in the local file language.data and then calls loadLanguage. loadLanguage lets a valid saved
 * code override its argument, picks the matching strings file and init method, and rebuilds the
 * map. translate only reads that map, so loadLanguage must have run at least once before any
 * lookup.
 */
package app.hud;

import app.core.Engine;
import storage.SaveFile;
import java.util.HashMap;

/**
 * Holds no instance state; each loadLanguage call replaces the map and, through exactly one init
 * method, all three upgrade tables together.
 */
public class LanguageManager {
    /**
     * Set by loadLanguage to the code it actually chose, which may come from language.data rather
     * than its argument. An unrecognised code such as "XX" is still stored as is, even though
     * English text is what gets loaded.
     */
    public static String currentLanguage;
    /**
     * These per-language codes are plain mutable statics; loadLanguage compares against its own
     * string literals, so changing one of these fields does not change which file it loads.
     */
    public static String germanCode="DE";
    public static String englishCode="EN";
    public static String frenchCode="FR";
    public static String spanishCode="ES";
    public static String polishCode="PL";
    public static String portugueseCode="PT";
    public static String russianCode="RU";
    public static String ukrainianCode="UK";
    public static String italianCode="IT";
    public static String turkishCode="TR";
    /**
     * Jagged tables indexed [row][slot], where one row and slot mean the same upgrade in all three
     * tables. The description and suffix at matching indices read as one phrase, e.g. English
     * [0][2] "+0.1% Chance to get a Magnet" with "by merging Barrels". Each init method reassigns
     * whole new arrays, so a reference held from before a language change keeps the old text.
     */
    public static String[][] upgradeNames,upgradeDescriptions,upgradeSuffixes;
    /**
     * Key-to-text map from the current strings file. It stays null until the first loadLanguage
     * call, and each later call swaps in a new map.
     */
    private static HashMap<String,String>strings;
    
    /**
     * Display names matched by index with languageCodes, so index 1 pairs "Deutsch" with "DE".
     * Both arrays hold 11 entries, and keeping them the same length and order is what ties each
     * name to its code.
     */
    public static final String[]languageNames={"English","Deutsch","Français","Español","Polski","Português","P\u0443\u0441\u0441\u043a\u0438\u0439","Українська","Italiano","Türkçe","English"};
    /**
     * Every value here is two characters long, so any of them passed to setLanguage passes the
     * length-2 test that loadLanguage applies to the saved file.
     */
    public static final String[]languageCodes={"EN","DE","FR","ES","PL","PT","RU","UK","IT","TR","EN"};
    
    /**
     * Persists the choice first and then loads it. Because loadLanguage prefers a saved two-letter
     * code, writing before loading is what lets the new code win over an older saved one. A code
     * of any other length is still written, but the saved-file check then ignores it and
     * loadLanguage falls back to the argument itself.
     */
    public static void setLanguage(String languageCode){
        // Stores the code in the local file language.data, which loadLanguage reads back on this
        // call and on later ones.
        Engine.files.local("language.data").writeString(languageCode,false);
        loadLanguage(languageCode);
    }
    
    /**
     * Picks a language, builds its upgrade tables and parses its strings file into the map. The
     * argument is only a default: if language.data holds exactly two characters, that value is
     * used instead. That way a caller's default cannot undo a choice saved through setLanguage.
     */
    public static void loadLanguage(String code){
        // a two-letter code saved earlier overrides the requested one
        SaveFile languageFile=Engine.files.local("language.data");
        // With no saved file, the argument is used as is and must not be null, because the branch
        // chain below calls code.equals on it.
        if(languageFile.exists()){
            // The exact file contents are used; nothing is trimmed, so any whitespace counts
            // toward the length tested next.
            String savedLanguage=languageFile.readString();
            // Only a length of exactly 2 counts as a saved choice; null, empty or longer contents
            // leave the argument in place. For example, a saved "DE\n" has length 3 and is
            // ignored.
            if(savedLanguage!=null&&savedLanguage.length()==2){
                code=savedLanguage;
            }
        }
        // Recorded before branching, so it also holds lowercase or unknown codes, for which the
        // English text is loaded.
        currentLanguage=code;
        // Assigned in every branch of the chain below, including the final else, so it is always
        // set before the file is read.
        SaveFile fh;
        // Each branch pairs one internal strings file with the init method for the same language.
        // The comparison is exact and case-sensitive, so "de" does not match here and falls
        // through to English.
        if(code.equals("DE")){
            fh=Engine.files.internal("strings/de.lang");
            initGerman();
        }else if(code.equals("FR")){
            fh=Engine.files.internal("strings/fr.lang");
            initFrench();
        }else if(code.equals("ES")){
            fh=Engine.files.internal("strings/es.lang");
            initSpanish();
        }else if(code.equals("PL")){
            fh=Engine.files.internal("strings/pl.lang");
            initPolish();
        }else if(code.equals("PT")){
            fh=Engine.files.internal("strings/pt.lang");
            initPortuguese();
        }else if(code.equals("RU")){
            fh=Engine.files.internal("strings/ru.lang");
            initRussian();
        }else if(code.equals("UK")){
            fh=Engine.files.internal("strings/uk.lang");
            initUkrainian();
        }else if(code.equals("IT")){
            fh=Engine.files.internal("strings/it.lang");
            initItalian();
        }else if(code.equals("TR")){
            fh=Engine.files.internal("strings/tr.lang");
            initTurkish();
        }else{
            fh=Engine.files.internal("strings/en.lang");
            initEnglish();
        }
        // The whole file is read as UTF-8 and split on line feeds only. String.split always
        // returns at least one element, so even an empty file runs the loop once with an empty
        // line.
        String[]stringsArray=fh.readString("UTF-8").split("\n");
        // A fresh map sized by the line count replaces the old one, so keys from the previous
        // language never survive a switch.
        strings=new HashMap<>(stringsArray.length);
        for(String line:stringsArray){
            // String.split drops trailing empty parts. So "title=Hi" gives two parts, "k=a=b"
            // gives three, and "title=" gives just one, which means that last line is skipped
            // rather than stored with an empty value.
            String[]parts=line.split("=");
            // Lines without any '=' (blank lines, stray text) and lines whose text after the first
            // '=' split away entirely are not added to the map.
            if(parts.length>=2&&line.length()>0){
                String key=parts[0];
                String value;
                // The key is everything before the first '=' and is not trimmed, so "title = Hi"
                // stores key "title " with value " Hi".
                if(parts.length==2){
                    value=parts[1];
                }else{
                    // the value itself contained '=' signs, join them back
                    value=parts[1];
                    // Starts at index 2 because parts[1] already seeded the value.
                    for(int i=2;i<parts.length;i++){
                        value+="="+parts[i];
                    }
                }
                // Strips carriage returns left behind by CRLF line endings, since the split above
                // removed only the line feeds. The argument is a regex, and "\r" matches the
                // carriage return character.
                value=value.replaceAll("\r","");
                // A key that appears again later in the file overwrites the earlier value.
                strings.put(key,value);
            }
            // Sits inside the loop, so it is reset once per line. Because the loop always runs at
            // least once, the flag is false after every load that completes. The init method
            // chosen above, some of which call FormatUtil.formatDouble, has already run before
            // this reset.
            FormatUtil.initialized=false;
        }
    }
    
    /**
     * German tables. Like every init method here, it assigns all three tables in one call, so
     * names, descriptions and suffixes always come from the same language.
     */
    private static void initGerman(){
        // Rows hold 7, 6, 8, 1 and 5 names; row 3 is a single empty string, and the other two
        // tables follow the same shape.
        upgradeNames=new String[][]{{"MEHR TONNEN","BESSERE TONNEN","MEHR MAGNETE","DOPPELTE TONNEN","BESSERE TONNEN II","BESSERE STÜRME","OFFLINE PRODUKTION"},
                       {"SCHNELLERES LEVEL UP","MEHR MAGNETE","GOLDENER SCHROTT","BESSERER BOOST","OFFLINE PRODUKTION","MEHR STÜRME"},
                       {"MEHR FRAGMENTE","MEHR MAGNETE","SCHROTTPLATZ","MEHR MAGNETE II","DOPPELTER SCHROTT","MEHR MAGNETE III","MEHR ZIEGELSTEINE","MEHR STAHLTRÄGER"},
                       {""},
                       {"MEHR REIFEN","REIFEN STURM","GOLDENER STURM","SCHRAUBENS.STURM","STAHLTRÄGER STURM"}
        };
        // German descriptions are often cut mid-phrase and continue in the suffix at the same
        // indices, e.g. [0][0] "Tonnen erscheinen 0.1s" is completed by "schneller".
        upgradeDescriptions=new String[][]{{"Tonnen erscheinen 0.1s","Tonnen erscheinen 1 Stufe","+0,1% Chance beim Verbinden","+1% Chance, dass zwei Tonnen","+1% Chance, dass eine Tonne","Erhöht die Anzahl von","+1% Offline Produktion"},
                                {"Steige schneller im","+2% Chance auf einen Magnet","Verdiene Goldenen Schrott","+1% Boost pro","+30 min Offline Produktion","Verringert die Zeit"},
                                {"Verdiene Sternfragmente","+1% Chance einen x3 Magnet","Reduziert die Kosten","+ 2% mehr Magnete","+1% Chance auf x2 Schrott","+1% Chance auf einen Magnet","Verdiene Ziegelsteine","+1% Chance auf x2"},
                                {""},
                                {"+1% Chance auf eine Verdop","+0,1% Chance auf einen","+0,1% Chance auf einen","+0,1% Chance auf einen","+0,1% Chance auf einen"}
        };
        // A suffix of "" means the description at the same indices stands on its own, as in
        // [0][6].
        upgradeSuffixes=new String[][]{{"schneller","höher","einen Magneten zu erhalten","aufeinmal erscheinen","eine Stufe höher erscheint","Magneten pro Sturm",""},
                       {"Level auf","wenn eine Tonne erscheint","5% schneller","Goldenen Schrott","","zwischen Stürmen um 6s"},
                       {"5% schneller","in Stürmen zu erhalten","auf ein Viertel","beim Levelaufstieg","aus Tonnen","beim Umwandeln einer Tonne","1,25x mal schneller ","Stahlträger beim Einsammeln"},
                       {""},
                       {"-plung des Wertes eines Reifen","Reifen Sturm","Goldener Schrott Sturm","Schraubenschlüssel Sturm","Stahlträger Sturm"}
        };
    }
    
    /**
     * English tables, which loadLanguage also uses for any code its chain does not recognise.
     */
    private static void initEnglish(){
        upgradeNames=new String[][]{{"FASTER BARRELS","BETTER BARRELS","MORE MAGNETS","DOUBLED BARREL","BETTER BARRELS II","BETTER STORMS","OFFLINE PRODUCTION"},
                       {"FASTER LEVEL UP","MORE MAGNETS","MORE GOLDEN SCRAP","BETTER BOOST","OFFLINE PRODUCTION","MORE STORMS"},
                       {"MORE FRAGMENTS","MORE MAGNETS","CHEAPER SCRAPYARD","MORE MAGNETS II","MORE SCRAP","MORE MAGNETS III","MORE BRICKS","MORE STEEL BEAMS"},
                       {""},
                       {"MORE TIRES","TIRE STORM","GOLDEN STORM","WRENCH STORM","STEEL BEAM STORM"}
        };
        // FormatUtil.formatDouble(1.25) is evaluated each time initEnglish runs, rather than being
        // a typed literal like the "x1,25" in the Italian table.
        upgradeDescriptions=new String[][]{{"Barrels spawn 0.1s faster","Barrels spawn 1 tier higher","+0.1% Chance to get a Magnet","+1% Chance that two Barrels","+1% Chance that a Barrel","Increases the Number of","+1% Offline Production"},
                                {"Level up faster","+2% Chance to get a Magnet","Earn Golden Scrap 5% easier","+1% Boost per Golden Scrap","+30 min Offline Production","Reduces the time between"},
                                {"Earn Star Fragments 5%","+1% Chance to get a","Reduces the costs","+2% more Magnets","+1% Chance to get x2","+1% Chance to get a Magnet","Earn Bricks x"+FormatUtil.formatDouble(1.25),"+1% Chance to get x2"},
                                {""},
                                {"+1% Chance to permanently","+0.1% Chance to get a","+0.1% Chance to get a","+0.1% Chance to get a","+0.1% Chance to get a"}
        };
        // Several English suffixes are "" because the description already carries the whole
        // phrase, e.g. [0][0] "Barrels spawn 0.1s faster".
        upgradeSuffixes=new String[][]{{"","","by merging Barrels","spawn at once","spawns an extra tier higher","Magnets per Storm",""},
                           {"","when a Barrel spawns","","","","storms by 6s"},
                           {"faster","x3 Magnet during storms","to a quarter","from Level Ups","Scrap from a Barrel","while converting a Barrel","times faster","Steel Beams when collected"},
                           {""},
                           {"double tire value","Tire Storm","Golden Scrap Storm","Wrench Storm","Steel Beam Storm"}
        };
    }
    
    /**
     * Spanish tables; unlike the English, French, Polish, Portuguese and Russian ones, none of its
     * entries calls FormatUtil.
     */
    private static void initSpanish(){
        upgradeNames=new String[][]{{"BARRILES MÁS RÁPIDOS","MEJORES BARRILES","MÁS IMANES","DOBLE BARRIL","MEJORES BARRILES II","MEJORES TORMENTAS","PRODUCCIÓN OFFLINE"},
                       {"SUBIR DE NIVEL ANTES","MÁS IMANES","MÁS CHATARRA DORADA","MEJOR POTENCIADOR","PRODUCCIÓN OFFLINE","MÁS TORMENTAS"},
                       {"MÁS FRAGMENTOS","MÁS IMANES","VERTEDERO MÁS BARATO","MÁS IMANES II","MÁS CHATARRA","MÁS IMANES III","MÁS LADRILLOS","MÁS ACERO"},
                       {""},
                       {"MÁS RUEDAS","TORMENTA  DE RUEDAS","TORMENTA DE DORADA","TORMENTA DE LLAVES","TORMENTA DE ACERO"}
        };
        // Descriptions here are completed by the suffixes at the same indices, e.g. [0][0] ends
        // "0.1s" and its suffix is "más rápido".
        upgradeDescriptions=new String[][]{{"Los barriles aparecen 0.1s","Los barriles aparecen","+0.1% de prob. de conseguir","+1% Prob. de generar dos","+1% de prob. de generar un","Incrementa el número de","+1% producción offline"},
                                {"Sube de nivel más rápido","+2% Prob. de conseguir un imán","Gana un 5% de chatarra","+1% Bonus por cada chatarra","+30 min de producción offline","Reduce el tiempo entre"},
                                {"Gana un 5% más","+1% de prob. de conseguir x3 ","Reduce los costes","+2% más imanes","+1% prob. de conseguir x2 veces","+1% Prob. de conseguir un","Gana ladrillos un 25%","+1% Prob. de conseguir"},
                                {""},
                                {"+1% Probabilidad de tener","+0,1% Probabilidad de tener","+0,1% Probabilidad de tener una","+0,1% Probabilidad de tener","+0,1% Probabilidad de tener"}
        };
        upgradeSuffixes=new String[][]{{"más rápido","1 categoría superior","un imán juntando barriles","barriles a la vez","barril de categoría superior","Imanes por tormenta",""},
                           {"","al generarse un barril","dorada","dorada","","tormentas en 6s"},
                           {"fragmentos","imanes por imán en tormentas","un 75%","al subir de nivel","más chatarra de un barril","imán al convertir un barril","más rápido","el doble de pepitas"},
                           {""},
                           {"el doble de Ruedas","una Tormenta de Ruedas","Tormenta de Chatarra Dorada","una tormenta de Llaves","una tormenta de Acero"}
        };
    }
    
    /**
     * French tables; descriptions slot [2][6] builds its multiplier with
     * FormatUtil.formatDouble(1.25), as the English table does.
     */
    private static void initFrench(){
        upgradeNames=new String[][] {{"BARILS PLUS RAPIDES","MEILLEURS BARILS","PLUS D'AIMANTS","BARILS DOUBLES","MEILLEURS BARILS II","MEILLEURES TEMPETES","PRODUCTION HORS-LIGNE"},
                       {"MONTEE DE NIVEAU RAPIDE","PLUS D'AIMANTS","PLUS DE FERRAILE DOREE","MEILLEUR BOOST","PRODUCTION HORS-LIGNE","PLUS DE TEMPETES"},
                       {"PLUS DE FRAGMENTS","PLUS D'AIMANTS","SCRAPYARD MOINS CHER","PLUS D'AIMANTS II","PLUS DE FERRAILLE","PLUS D'AIMANTS III","PLUS DE BRIQUES","PLUS DE POUTRES"},
                       {""},
                       {"PLUS DE PNEUS","PLUIE DE PNEUS","PLUIE DORÉE","PLUIE DE CLÉS À MOLETTE","PLUIE DE POUTRES"}
        };
        upgradeDescriptions=new String[][] {{"Les barils apparaissent 0,1s","Les barils qui apparaissent ont","+0,1% de chance de gagner un","+1% de chance que deux barils","+1% de chance que le baril qui","Augmente le nombre","+1% production hors-ligne"},
                                {"Monter en niveau plus","+2% de chance de gagner un","Gagne de la ferraille","Le boost de chaque ferraille","+30 min de production hors-ligne","Réduit le temps entre chaque"},
                                {"Gagne des fragments d'étoile","+1% de chance d'avoir aimants","Réduit le prix","+2% d'aimants lors de montées","+1% de chance d'avoir x2","+1% chance d'avoir un aimant","Obtiens des briques x"+FormatUtil.formatDouble(1.25),"+1% de chance d'avoir 2x plus"},
                                {""},
                                {"+1% de chance de doubler la","+0,1% de chance d'avoir","+0,1% de chance d'avoir","+0,1% de chance d'avoir","+0,1% de chance d'avoir"}
        };
        // Suffixes carry the end of each French phrase, so editing a description may also require
        // editing the suffix at the same indices.
        upgradeSuffixes=new String[][]{{"plus rapidement","un niveau supplémentaire","aimant en fusionnant un baril","apparaissent au lieu d'un","apparait soit d'un niv. plus haut","d'aimants par tempête",""},
                           {"rapidement","aimant lorsqu'un baril apparait","dorée 5% plus facilement","dorée augmente de 1%","","tempête de 6 sec"},
                           {"5% plus rapidement","x3 durant les tempêtes","d'un quart","de niveau","plus de ferraille d'un baril","lors de la conversion d'un baril","fois plus rapidement","de poutres en les collectant"},
                           {""},
                           {"valeur d'un pneu collecté","une pluie de pneus","une pluie de ferraille dorée","une pluie de clés à molette","une pluie de poutres"}
        };
    }
    
    /**
     * Italian tables; the brick multiplier in [2][6] is a typed literal, so it does not go through
     * FormatUtil.
     */
    private static void initItalian(){
        upgradeNames=new String[][] {{"BARILI PIÙ VELOCI","BARILI MIGLIORI","PIÙ MAGNETI","BARILI RADDOPPIATI","BARILI MIGLIORI II","TEMPESTE MIGLIORI","PRODUZIONE OFFLINE"},
                       {"LEVEL UP PIÙ VELOCE","PIÙ MAGNETI","PIÙ GOLDEN SCRAP","BOOST MIGLIORE","PRODUZIONE OFFLINE","PIÙ TEMPESTE"},
                       {"PIÙ FRAMMENTI","PIÙ MAGNETI","SCRAPYARD CONVENIENTE","PIÙ MAGNETI II","PIÙ SCRAP","PIÙ MAGNETI III","PIÙ MATTONI","PIÙ BARRE DI ACCIAIO"},
                       {""},
                       {"PIÙ GOMME","TEMPESTE DI GOMME","TEMPESTE DI GOLDEN","TEMPESTE DI CHIAVI","TEMPESTE DI BARRE"}
        };
        upgradeDescriptions=new String[][] {{"I barili si generano 0.1s più","I barili si generano di 1 livello","+0.1% di Possibilità di ricevere","+1% di Possibilità che 2 Barili si","+1% di Possibilità che un Barile","Aumenta il Numero di","+1% di Produzione Offline"},
                                {"Aumento livello più veloce","+2% di ricevere un Magnete","Guadagna il 5% in più","+1% di Boost per Golden Scrap","+30 min di Produzione Offline","Riduce il tempo tra le"},
                                {"Guadagna il 5% in più di","+1% di Possibilità di ricevere un","Riduce il costo dello","+2% di Magneti in più","+1% di Possibilità di ricevere","+1% di Possibilità di ricevere un","Guadagna Mattoni x1,25","+1% di Possibilità di ricevere x2"},
                                {""},
                                {"+1% di raddoppio permanente","+0.1% di Possibilità di ricevere","+0.1% di Possibilità di ricevere","+0.1% di Possibilità di ricevere","+0.1% di Possibilità di ricevere"}
        };
        // Row 1 leaves slots 0, 3 and 4 empty, so those descriptions are read without a suffix.
        upgradeSuffixes=new String[][] {{"velocemente","più alto","un Magnete unendo Barili","generino allo stesso tempo","si generi di 1 livello più alto","Magneti di ogni Tempesta",""},
                           {"","quando un Barile si genera","di Golden Scrap","","","tempeste di 6s"},
                           {"Frammenti di Stella","Magnete x3 nelle tempeste","Scrapyard v2 ad un quarto","dai Level Up","x2 Scrap da un Barile","Magnete convertendo un Barile","volte più veloce","Barre di Acciaio quando raccolte"},
                           {""},
                           {"del valore delle gomme","una Tempesta di Gomme","una Tempesta di Golden Scrap","una Tempesta di Chiavi","una Tempesta di Barre d'Acciaio"}
        };
    }
    
    /**
     * Polish tables. Some words are split across description and suffix with a hyphen, e.g. [0][2]
     * ends "Ma-" and its suffix begins "gnesu", so the two halves must stay together when either
     * is edited.
     */
    private static void initPolish(){
        upgradeNames=new String[][]{
            {"SZYBSZE BECZKI","LEPSZE BECZKI","WIĘCEJ MAGNESÓW","PODWÓJNE BECZKI","LEPSZE BECZKI II","LEPSZE SZTORMY","PRODUKCJA OFFLINE"},
            {"SZYBSZE AWANSOWANIE","WIĘCEJ MAGNESÓW","WIĘCEJ ZŁOTEGO ZŁOMU","LEPSZY MNOŻNIK","PRODUKCJA OFFLINE","WIĘCEJ SZTORMOW"},
            {"WIĘCEJ FRAGMENTÓW","WIĘCEJ MAGNESÓW","TANSZY SKUP ZŁOMU","WIĘCEJ MAGNESÓW II","WIĘCEJ ZŁOMU","WIĘCEJ MAGNESÓW III","WIĘCEJ CEGIEŁ","WIĘCEJ STALOWYCH BELEK"},
            {""},
            {"WIĘCEJ OPON","SZTORM OPON","ZŁOTY SZTORM","SZTORM KLUCZY","SZTORM STALOWYCH BELEK"}
        };
        // Descriptions slot [2][6] gets its multiplier from FormatUtil.formatDouble(1.25), like
        // the English table.
        upgradeDescriptions=new String[][]{
            {"Beczki pojawiają się 0.1sek","Beczki pojawiają się jeden","+0.1% Szansy na zdobycie Ma-","+1% Szansy na pojawienie się","+1% Szansy na Beczkę pojawia","Zwiększe numer","+1% Produkcji Offline"},
            {"Awansuj szybciej","+2% Szansy na zdobycie Ma-","Zdobywaj Zloty Zlom 5%","+1% mnoznika od Zlotego","+30 min Produkcji Offline","Zmniejsza czas pomiędzy"},
            {"Zdobywaj Fragmenty Gwiazdy","+1% Szansy na otrzymanie x3 ","Zmniejsza koszt","+2% więcej Magnesów","+1% szansy na podwojenie","+1% Szansy na otrzymanie","Zdobywaj Cegly x"+FormatUtil.formatDouble(1.25),"+1% szansy aby dostać x2 stalo"},
            {""},
            {"+1% Szansy na podwojenie","+0,1% Szansy aby","+0,1% Szansy aby","+0,1% Szansy aby","+0,1% Szansy aby otrzymać"}
        };
        upgradeSuffixes=new String[][]{
            {"szybciej","poziom lepsze","gnesu dzięki L\u0105czeniu Beczek","dwoch Beczek jednocześnie","się jeden poziom lepsze","Magnesów na Sztorm",""},
            {"","gnesu kiedy Beczka się pojawi","latwiej","Złomu","","sztormami o 6sek"},
            {"5% szybciej","więcej Magn. podczas Sztormow","Czterokrotnie","przy Awansowaniu","produkcji złomu beczek","Magnesu za przerobienie beczki","razy szybciej","-wych belek gdy zostaną zebrane"},
            {""},
            {"wartości zbieranych opon","otrzymać sztorm opon","otrzymać sztorm złotego złomu"," otrzymać sztorm kluczy","sztorm stalowych belek"}
        };
    }
    
    /**
     * Portuguese tables. Row 4 and a few row 2 slots reuse the English text, so those entries stay
     * in English while this language is active.
     */
    private static void initPortuguese(){
        upgradeNames=new String[][]{
            {"BARRIS RÁPIDOS","BARRIS MELHORES","MAIS IMÃS","BARRIL DUPLO","BARRIS MELHORES II","CHUVAS MELHORES","GANHOS OFFLINE"},
            {"LEVEL UP RÁPIDO","MAIS ÍMÃS","MAIS SCRAP DOURADO","BOOST MELHOR","PRODUÇÃO OFFLINE","MAIS CHUVAS"},
            {"MAIS FRAGMENTOS","MAIS ÍMÃS","FERRO-VELHO ECONÔMICO","MAIS ÍMÃS II","MAIS SCRAP","MAIS IMÃS III","MAIS TIJOLOS","MORE STEEL BEAMS"},
            {""},
            {"MORE TIRES","TIRE STORM","GOLDEN STORM","WRENCH STORM","STEEL BEAM STORM"}
        };
        upgradeDescriptions=new String[][]{
            {"Barris surgem 0.1s mais","Barris surgem 1 nível melhor","+0.1% Chance de ganhar","+1% Chance de surgir dois","+1% Chance do barril","Aumenta o número de","+1% Produção offline"},
            {"Evoluir o level rápido","+2% Chance de ganhar imã","Ganhar Scrap Dourado 5%","+1% Boost por Scrap Dourado","+30 min Produção Offline","Reduz o tempo entre"},
            {"Ganhar Fragmentos de Estrela","+1% Chance de ganhar","Reduz o custo em um","+2% mais ímãs","+1% Chance de ganhar x2","+1% Chance de ganhar ímãs","Ganhar Tijolos x"+FormatUtil.formatDouble(1.25),"+1% Chance to get x2"},
            {""},
            {"+1% Chance to permanently","+0.1% Chance to get a","+0.1% Chance to get a","+0.1% Chance to get a","+0.1% Chance to get a"}
        };
        // Suffix slot [2][7] and all of row 4 are the same strings as the English suffixes.
        upgradeSuffixes=new String[][]{
            {"rápido","","imã combinando Barris","barris ao mesmo tempo","surgir em um nível a mais","ímãs por chuva",""},
            {"","quando um barril surge","mais fácil","","","as chuvas em 6s"},
            {"5% mais rápido","x3 Ímãs durante a chuva","quarto","por Level","Scrap pelo Barril","combinando barris","mais rápido","Steel Beams when collected"},
            {""},
            {"double tire value","Tire Storm","Golden Scrap Storm","Wrench Storm","Steel Beam Storm"}
        };
    }
    
    /**
     * Russian tables; here the FormatUtil call sits in upgradeSuffixes [2][6] rather than in the
     * description.
     */
    private static void initRussian(){
        upgradeNames=new String[][]{
                {"БЫСТРЫЕ БОЧКИ", "ЛУЧШИЕ БОЧКИ", "БОЛЬШЕ МАГНИТОВ", "ДВОЙНАЯ БОЧКА", "ЛУЧШИЕ БОЧКИ II", "ЛУЧШИЙ ШТОРМ", "ОФФЛАЙН ПРОИЗВОДСТВО"},
                {"ПОВЫШЕНИЕ УРОВНЯ", "БОЛЬШЕ МАГНИТОВ", "БОЛЬШЕ ЗОЛОТОГО МУСОРА", "ЛУЧШЕЕ УВЕЛИЧЕНИЕ", "ОФФЛАЙН ПРОИЗВОДСТВО", "БОЛЬШЕ ШТОРМОВ"},
                {"БОЛЬШЕ ФРАГМЕНТОВ", "БОЛЬШЕ МАГНИТОВ", "ДЕШЕВАЯ ПОМОЙКА", "БОЛЬШЕ МАГНИТОВ II", "БОЛЬШЕ МУСОРА", "БОЛЬШЕ МАГНИТОВ III", "БОЛЬШЕ КИРПИЧЕЙ", "БОЛЬШЕ СТАЛЬНЫХ БАЛОК"},
                {""},
                {"БОЛЬШЕ ШИН", "ШТОРМ ИЗ ШИН", "ЗОЛОТОЙ ШТОРМ", "ШТОРМ ИЗ КЛЮЧЕЙ", "ШТОРМ ИЗ БАЛОК"}
        };
        upgradeDescriptions=new String[][]{
                {"Бочки появляются на 0.1с", "Бочки появляются на", "+0.1% к шансу получения", "+1% к шансу, что появятся", "+1% к шансу что появится", "Увеличивает Количество", "+1% к Оффлайн производству"},
                {"Уровень повышается", "+2% к шансу получению", "Золотой мусор добыть", "+1% увеличения прибыли", "Оффлайн работает", "Шторм возникает на"},
                {"Получение Фрагментов", "+1% К шансу получить", "Снижает затраты двора", "+2% больше Магнитов", "+1% к шансу получить", "+1% к шансу получить", "Получение кирпичей", "+ 1% к шансу получить"},
                {""},
                {"+1% шанс для постоянного", "+0,1% Шанса получить", "+0,1% Шанса получить", "+0,1% Шанса получить", "+0,1% Шанса получить"}
        };
        // Each suffix completes the description at the same indices, e.g. [0][0] adds "быстрее"
        // after the 0.1s phrase.
        upgradeSuffixes=new String[][]{
                {"быстрее", "один уровень выше", "Магнита при слиянии Бочек", "2 бочки сразу", "бочка высшего уровня", "Магнитов в Шторме", ""},
                {"быстрее", "Магнита при появлении Бочки", "легче на 5%", "с Золотого Мусора", "на 30 минут дольше", "6 секунд быстрее!"},
                {"Звезд легче на 5%", "x3 Магнитов за шторм", "мусора v2 в 4 раза", "за повышение уровня", "x2 мусора из бочки", "Магнит при конвертировании", "x"+FormatUtil.formatDouble(1.25)+" быстрее", "\u04452 стальных балок при сборке"},
                {""},
                {"удвоения шин", "Шторм из Шин", "Шторм из Золотого Мусора", "Шторм из Ключей", "Шторм из Стальных Балок"}
        };
    }
    
    /**
     * Turkish tables. Most of each sentence, including the percentages, lives in the suffixes,
     * e.g. suffix [0][2] ends "%+0,1 artar".
     */
    private static void initTurkish(){
        upgradeNames=new String[][]{
                {"DAHA HIZLI VARİL", "YÜKSEK VARİL", "DAHA FAZLA MIKNATIS", "ÇİFT VARİL", "YÜKSEK VARİL 2", "YÜKSEK FIRTINA", "ÇEVRİMDIŞI ÜRETİM"},
                {"HIZLI SEVİYE ATLA", "FAZLA MIKNATIS", "FAZLA ALTIN HURDA", "YÜKSEK GÜÇ", "ÇEVRİMDIŞI ÜRETİM", "HIZLI FIRTINA"},
                {"DAHA FAZLA PARÇA", "DAHA FAZLA MIKNATIS", "DAHA UCUZ ÇÖPLÜK", "DAHA FAZLA MIKNATIS 2", "DAHA FAZLA HURDA", "DAHA FAZLA MIKNATIS 3", "DAHA FAZLA TUĞLA", "DAHA FAZLA ÇELİK KİRİŞ"},
                {""},
                {"DAHA FAZLA LASTİK", "LASTİK FIRTINASI", "ALTIN HURDA FIRTINASI", "ANAHTAR FIRTINASI", "ÇELİK KİRİŞ FIRTINASI"}
        };
        upgradeDescriptions=new String[][]{
                {"Varillerin Oluşma Süreci", "Variller 1 Kademe Daha", "Varilleri Birleştirerek Mıknatıs", "Aynı Anda İki Varil Oluşma", "Varillerin 1 Kademe Daha", "Fırtına Başına Düşen", "Çevrimdışı Üretim %+1 artar"},
                {"Daha Hızlı Seviye Atlamanı", "Varil Oluştuğunda Mıknatıs", "%5 Daha Kolay Altın Hurda", "Altın Hurda Başına %+1 Güç", "30 Dakika Arttırır", "Fırtınanın Oluşma Süresi"},
                {"Yıldız Parçalarını %5 Daha", "Fırtına Sırasında 3x Fazla Mık-", "Çöplük maliyetinin dörtte", "Seviyen Arttıkça %+2 Daha", "Bir Varilden 2x Daha Fazla", "Varili Dönüştürürken Mıknatıs", "Tuğlaları 1,25x Daha Hızlı", "2x Daha Fazla Çelik Kiriş elde"},
                {""},
                {"Lastik Değerini 2x arttırma", "Lastik Fırtınası elde etme", "Altın Hurda Fırtınası elde etme", "Anahtar Fırtınası elde etme", "Çelik Kiriş Fırtınası elde"}
        };
        // Row 2 slot 1 continues a word hyphenated at the end of its description, so both halves
        // must change together.
        upgradeSuffixes=new String[][]{
                {"0.1 Saniye Kısalır","Yüksek Oluşur","elde etme Şansı %+0,1 artar","Şansı %+1 artar","Yüksek Oluşma Şansı %+1 artar","Mıknatıs Sayısı artar",""},
                {"Sağlar","elde etme Şansı %+2 artar","kazanırsın","Artışı sağlar","","6 Saniye Kısalır"},
                {"Fazla Kazanırsın","natıs elde etme Şansı %+1 artar","birini düşürür","Fazla Mıknatıs kazanırsın","Hurda Kazanma Şansı %+1 artar","elde etme Şansı %+1 artar","Kazanırsın","etme Şansı %+1 artar"},
                {""},
                {"Şansı %+1 artar","Şansı %+0.1 artar","Şansı %+0.1 artar","Şansı %+0.1 artar","etme Şansı %+0.1 artar"}
        };
    }
    /**
     * Ukrainian tables, with the same five-row shape as the other languages and row 3 a single
     * empty string.
     */
    private static void initUkrainian(){
        upgradeNames=new String[][]{
                {"ШВИДКІ БОЧКИ","КРАЩІ БОЧКИ","БІЛЬШЕ МАГНІТІВ","ПОДВІЙНІ БОЧКИ","КРАЩІ БОЧКИ \u0406\u0406","КРАЩИЙ ШТОРМ","ОФЛАЙН ПРОДУКЦІЯ"},
                {"ШВИДКЕ ПІДВИЩ. РІВНЯ","БІЛЬШЕ МАГНІТІВ","БІЛЬШЕ ЗОЛОТОГО СМІТТЯ","КРАЩЕ ПІДСИЛЕННЯ","ОФЛАЙН ПРОДУКЦІЯ","БІЛЬШЕ ШТОРМІВ"},
                {"БІЛЬШЕ ФРАГМЕНТІВ","БІЛЬШЕ МАГНІТІВ","ДЕШЕВШЕ ЗВАЛИЩЕ","БІЛЬШЕ МАГНІТІВ II","БІЛЬШЕ СМІТТЯ","БІЛЬШЕ МАГНІТІВ III","БІЛЬШЕ ЦЕГЛИ","БІЛЬШЕ СТАЛЕВИХ БАЛОК"},
                {""},
                {"БІЛЬШЕ ШИН","ШТОРМ ІЗ ШИН","ЗОЛОТИЙ ШТОРМ","ШТОРМ ІЗ Г. КЛЮЧІВ","ШТОРМ З СТАЛЕВИХ БАЛОК"}
        };
        upgradeDescriptions=new String[][]{
                {"Бочки з'являються на 0.1с","Бочки з'являються на","+0.1% Шансу отримати Магніт,","+1% Шансу отримати дві","+1% Шансу отримати бочки","Збільшує Кількість Магнітів","+1% Офлайн Продукції"},
                {"Підвищуйте рівень швидше","+2% Отримати Магніт коли","Заробляйте Золоте Сміття","+1% Підсилення за Золоте","+30 хв Офлайн Продукції","Зменшує час поміж"},
                {"Заробляйте Фрагменти Зірки","+1% Шансу отримати","Зменшує ціну у 4 рази","+2% більше Магнітів при","+1% Шансу отримати x2","+1% Шансу отримати Магніт","Заробляйте Цеглу x1.25","+1% Шансу отримати \u04452 Балок,"},
                {""},
                {"+1% Шансу постійного","+0.1% Шансу отримати","+0.1% Шансу отримати","+0.1% Шансу отримати","+0.1% Шансу отримати"}
        };
        // Suffix [2][2] is empty because the description in that slot already carries the whole
        // phrase.
        upgradeSuffixes=new String[][]{
                {"швидше","1 рівень вище","коли ви з'єднуєте Бочки","бочки відразу","на 1 рівень вище","за Шторм",""},
                {"","з'являється Бочка","на 5% легше","Сміття","","штормами на 6с"},
                {"на 5% швидше","x3 Магніт під час штормів","","досягненні Рівню","Сміття від Бочки","під час конвертації Бочки","рази швидше","коли ви їх збираєте"},
                {""},
                {"подвоєння Шин","Шторм із Шин","шторм із Золотого Сміття","Шторм із Гайкових Ключів","Шторм із Сталевих Балок"}
        };
    }

    
    /**
     * Returns "" for a key the current file did not define rather than null, so callers can
     * concatenate the result directly. A missing key and a line whose value became empty after
     * stripping "\r" look the same to the caller.
     */
    public static String translate(String key){
        // Requires loadLanguage to have run; before that strings is null and this call throws a
        // NullPointerException.
        if(strings.containsKey(key)){
            return strings.get(key);
        }
        return "";
    }
}
