/*
 * Downloads two XML documents from addresses built from string resources and collects their
 * entries through SAX callbacks. parseXML parses the app list first and then the featured-app
 * document, using this same handler for both. startElement copies an element's attributes into
 * pending fields, and endElement either stores them in four parallel lists or sets oneAppExists.
 * Entries whose market link contains this app's package name are dropped. parseXML throws when no
 * list entry was kept, and callers read the public fields afterwards.
 */
package com.template.tsua.customApp.promotion;

import android.content.Context;

import com.template.tsua.launcher3.R;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PromoWallParser extends DefaultHandler {

    String serverXMLLocation = "";
    String oneAppPromoLocation = "";
    String SERVER_ADDRESS_PREFIX;

    /**
     * Pending values of the current app element, read by endElement when that element closes.
     */
    String title,icon, marketLink, category;
    public String oneTitle, onePromoGraphic, oneMarketLink;

    /**
     * The four lists stay parallel: endElement adds to all of them in one step, so the same index
     * describes one app.
     */
    public ArrayList<String> appTitles = new ArrayList<>();
    public ArrayList<String> appCategories = new ArrayList<>();
    public ArrayList<String> appIconLinks = new ArrayList<>();
    public ArrayList<String> appMarketLinks = new ArrayList<>();

    boolean samePackageNameFound = false;
    /**
     * 1 when the last featured entry parsed may be shown, otherwise 0.
     */
    public int oneAppExists = 0;
    public int sizeOfLists = 0;

    Context context;

    public PromoWallParser(Context context) {
        this.context = context;
        SERVER_ADDRESS_PREFIX = context.getString(R.string.cross_promotion_link);
        // Each address is the prefix, then a directory, a separator and a file name, all taken
        // from string resources.
        serverXMLLocation = SERVER_ADDRESS_PREFIX
                + context.getString(R.string.cross_promotion_directory)
                + File.separator
                + context.getString(R.string.cross_promotion_xml);
        oneAppPromoLocation = SERVER_ADDRESS_PREFIX
                + context.getString(R.string.one_app_promo_directory)
                + File.separator
                + context.getString(R.string.one_app_promo_xml);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The name match ignores case, and any missing attribute becomes "", so endElement can
        // call toLowerCase without a null check.
        if (qName.equalsIgnoreCase("app")) {
            icon = attributes.getValue("gameIconLink") != null ? attributes.getValue("gameIconLink") : "";
            marketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            category = attributes.getValue("template") != null ? attributes.getValue("template") : "";
            title = attributes.getValue("title") != null ? attributes.getValue("title") : "";
        }

        if (qName.equalsIgnoreCase("oneApp")) {
            onePromoGraphic = attributes.getValue("promoGraphic") != null ? attributes.getValue("promoGraphic") : "";
            oneMarketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            oneTitle = attributes.getValue("title") != null ? attributes.getValue("title") : "";
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("app")) {
            // Case-insensitive containment, so a link naming this app's own package in any letter
            // case is left out of the list.
            if (!marketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {

                appTitles.add(title);
                appIconLinks.add(icon);
                appMarketLinks.add(marketLink);
                appCategories.add(category);

                sizeOfLists++;
            } else
                samePackageNameFound = true;
        }

        if (qName.equalsIgnoreCase("oneApp")) {
            // Each oneApp element overwrites the flag, so the last one in the document decides it.
            if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase()))
                oneAppExists = 1;
            else
                oneAppExists = 0;
        }

    }

    public synchronized void parseXML() throws Exception {

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // ParserAdapter wraps the SAX1 parser returned by getParser so that it can drive this
        // handler's ContentHandler callbacks.
        ParserAdapter parser = new ParserAdapter(sp.getParser());
        parser.setContentHandler(this);
        // external entities are never loaded from the remote documents
        parser.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every entity resolves to empty input.
                return new InputSource(new StringReader(""));
            }
        });
        // A failed list download or parse is only printed; the lists then stay empty and the check
        // at the end throws.
        try (InputStream inputStream = new URL(serverXMLLocation).openStream()) {
            InputSource inputSource = new InputSource(inputStream);
            inputSource.setEncoding("UTF-8");
            parser.parse(inputSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PARSE ONE APP PROMO
        try (InputStream inputStream2 = new URL(oneAppPromoLocation).openStream()) {

            InputSource inputSource2 = new InputSource(inputStream2);
            inputSource2.setEncoding("UTF-8");
            parser.parse(inputSource2);
        } catch (Exception e) {
            // A failed featured document only clears the flag, so the list can still be shown
            // without the panel.
            oneAppExists = 0;
        }

        // An empty result, whether from a failed download or from every entry naming this app, is
        // reported as an exception that carries no message.
        if (sizeOfLists == 0)
            throw new Exception();

    }
}
