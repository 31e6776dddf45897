/*
 * Builds a one-page patient report in PDF by writing onto a template page: patient fields, a time
 * stamp, heart-rate figures from one sinus-rhythm recording and up to two atrial-fibrillation
 * episodes, a verdict line, and five charts. Each chart is built with JFreeChart, drawn to an SVG
 * file with Batik, transcoded to a one-page PDF, loaded back, imported as a form and stamped onto
 * the template at 40% scale. The static helpers build chart datasets, parse date strings and
 * classify BMI. generatePDFreport calls them all and saves the result under the home directory
 * from Finals. It returns false when an I/O, DOM, transcoding or save error is caught.
 */
package ecg.report;

import ecg.afib.detector.AFibEpisodeECG;
import ecg.afib.detector.PatientInfo;
import ecg.afib.detector.SinusRhythmECG;

import finals.Finals;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;
import org.apache.pdfbox.util.LayerUtility;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Holds no instance state; the only shared state is the static BMIstatus field, which the
 * classifier overwrites on each call.
 */
public class PDFreport { 

    /**
     * Converts each entry x to 60/x, so 0.8 becomes 75 and 0.5 becomes 120, and places consecutive
     * entries one second apart starting at startDate's second. A zero entry gives positive
     * infinity under double division. The single series is wrapped in a collection because the
     * time-series chart factory takes an XYDataset.
     */
    private XYDataset createHRTrendDataset(final Date startDate, final double[] arr) {
        final TimeSeries hrTrendSeries = new TimeSeries("HRtrend"); 
        Second current = new Second(startDate);
        for (int i = 0; i < arr.length; i++) {		
            hrTrendSeries.add(current, (1/arr[i])*60);
            // Second.next() advances exactly one second and rolls over minute and hour boundaries,
            // so n entries span n seconds; the cast is needed because next() is declared to return
            // the general period type.
            current = (Second) current.next();
        }
        final TimeSeriesCollection hrTrendDataset = new TimeSeriesCollection();
        hrTrendDataset.addSeries(hrTrendSeries);
        return hrTrendDataset;
    }
    
    /**
     * Same layout as the heart-rate builder but plots the raw values, one sample per second from
     * startDate; an empty array yields an empty series, which the callers use for placeholder
     * charts.
     */
    private XYDataset createECGSeriesDataset(final Date startDate, final double[] arr) {
        final TimeSeries ECGSeries = new TimeSeries("ECG"); 
        Second current = new Second(startDate);
        for (int i = 0; i < arr.length; i++) {		
            ECGSeries.add(current, arr[i]);
            current = (Second) current.next();
        }
        final TimeSeriesCollection ecgDataset = new TimeSeriesCollection();
        ecgDataset.addSeries(ECGSeries);
        return ecgDataset;
    }
    
    /**
     * Counts episode durations into three bars. The tests run in order, so a value is counted at
     * most once: 12 lands in "< 30 s", 200 in "< 6 min", 2000 in "> 30 min". Zero or negative
     * durations satisfy no test and are not counted.
     */
    private CategoryDataset createAFibEpisodeDurationDataset(final double[] arr) {		
        final DefaultCategoryDataset afEpisodesDataSet = new DefaultCategoryDataset();		
        int cnt1 = 0, cnt2 = 0,cnt3=0;
        for(int i = 0; i < arr.length; i++) {			
            if (arr[i] < 30 && arr[i] > 0) {
                cnt1++;
            } else if (arr[i] < 360 && arr[i] > 0) {
                cnt2++;
            } else if (arr[i] > 1800) {
                cnt3++;
            }
        }		
        // All three categories are set even when their count is 0, so the bar chart keeps the same
        // three columns for an empty episode list.
        afEpisodesDataSet.setValue(cnt1, "AFepisodes", "< 30 s");
        afEpisodesDataSet.setValue(cnt2, "AFepisodes", "< 6 min");
        afEpisodesDataSet.setValue(cnt3, "AFepisodes", "> 30 min");
        return afEpisodesDataSet;
    }
    
    /**
     * Returns an int from Min inclusive up to Max exclusive, e.g. (0, 4) gives 0 to 3. When Min
     * equals Max the product is 0 and Min is returned, which is what lets an empty list still
     * yield index 0.
     */
    public static int random_int(int Min, int Max) {
        return (int) (Math.random() * (Max - Min)) + Min;
    }
    
    /**
     * Parses "year.month.day hour:minute" text, used for the recording start date that anchors the
     * heart-rate chart. On a parse failure the stack trace is printed and null is returned, so
     * callers get no exception.
     */
    public static Date convertStringToDate(String date) {    	 
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }
    
    /**
     * Like convertStringToDate but without a year, for "month.day hour:minute" stamps such as the
     * sinus and episode start times; SimpleDateFormat fills the missing year with its default.
     */
    public static Date convertStringToDate2(String date) {    	 
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd' 'HH:mm");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }
    
    /**
     * Holds the result of the last BMIstatus call; the method writes it before returning, so the
     * value is shared by every caller.
     */
    static String BMIstatus = "";
    /**
     * A null or empty BMI returns "".
     */
    public static String BMIstatus(String BMI) { 
         if(BMI == null || BMI.isEmpty()){
           BMIstatus = "";
        }else{
         // Upper bounds are inclusive: 18.5 gives "underweigth", 25.0 "normal", 27.3 and 30.0
         // "overweigth", 30.1 "obese". A string Float.valueOf cannot parse throws
         // NumberFormatException, which generatePDFreport does not catch.
         if (Float.valueOf(BMI) <= 18.5F){
        	BMIstatus = "underweigth";
        } else if (Float.valueOf(BMI) > 18.5F && Float.valueOf(BMI) <= 25.0F){
        	BMIstatus = "normal";
        } else if (Float.valueOf(BMI) > 25.0F && Float.valueOf(BMI) <= 30.0F){
        	BMIstatus = "overweigth";
        }else if (Float.valueOf(BMI) > 30.0F ){
        	BMIstatus = "obese";
        }
     }
        return BMIstatus;
    }
    
    
    
    /**
     * Either list may be empty: each read is guarded by a size check, and empty charts are drawn
     * in their places.
     */
    public boolean generatePDFreport(PatientInfo patientInfo, ArrayList<AFibEpisodeECG> episodes,ArrayList<SinusRhythmECG> sinusrhythm){
        
        // The stamp uses full English month names regardless of the default locale, and
        // Calendar.getInstance captures the time at the moment of the call.
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        
        // Picks which sinus recording fills the report. With an empty list random_int(0, 0)
        // returns 0, and every later read of this index is guarded by a size check.
        int randomSinusRhythm = random_int(0, sinusrhythm.size());
        // Index 0 in randomAFibEpisode2 doubles as "no second episode": the selection below never
        // assigns 0 to it, and the episode-two label and chart are filled only when it is
        // non-zero.
        int randomAFibEpisode1=0;
        int randomAFibEpisode2=0;
        
        // With one episode random_int(0, 0) yields 0 for the first pick and the second stays 0, so
        // only the first episode strip is filled.
        if(episodes.size()==1){
            randomAFibEpisode1 = random_int(0, episodes.size()-1);
        }else if(episodes.size()==2){
            randomAFibEpisode1 = 0;
            randomAFibEpisode2 = 1;
            
        }else if(episodes.size()>2){
        // With more than two episodes the first pick ranges over 0 to size-2, and the second is
        // redrawn until it differs from the first and from 0, so it lands in 1 to size-1. With
        // four episodes and first = 2, the second keeps being drawn from 0..3 until it is 1 or 3;
        // a size above 2 always leaves such a value, so the loop ends.
        randomAFibEpisode1 = random_int(0, episodes.size()-1);
            do {
        randomAFibEpisode2 = random_int(0, episodes.size()); //random selection of two AFib episodes from all of them
            } while (randomAFibEpisode2 == randomAFibEpisode1 || randomAFibEpisode2 == 0);
        }
        // Durations are copied in list order for the bar-chart counts; with no episodes the array
        // is empty and every bar is 0.
        final double[] AFibEpisodeDurations = new double[episodes.size()];
        for(int i=0;i<episodes.size();i++){
            AFibEpisodeDurations[i] = episodes.get(i).getAFibDuration();
        }
        // The template must exist at this path relative to the working directory; only its first
        // page is written on, and try-with-resources closes the document when the block exits,
        // also on exceptions.
        try (PDDocument document = PDDocument.load(new File("filesReport/PatientReportTemplate.pdf"))) {
            PDPage page = (PDPage)document.getDocumentCatalog().getAllPages().get(0);
            PDFont font = PDType1Font.HELVETICA;
            // The two true flags open the stream in append mode with compression, so the
            // template's existing content is kept and everything below is drawn over it.
            PDPageContentStream contentStream = new PDPageContentStream(document, page, true, true);
            contentStream.setFont( font, 12 );
            
            // Each value gets its own beginText/endText pair because moveTextPositionByAmount
            // offsets from the start of the current text object; reopening the object makes every
            // position an absolute page coordinate in points from the lower-left corner.
            contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 12 );
contentStream.moveTextPositionByAmount( 440, 820 );
contentStream.drawString(dateFormat.format(cal.getTime()));
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount(120, 766 );
contentStream.drawString(patientInfo.getPatientName());
contentStream.endText();

// Blocks without setFont inherit the font last set, here 12-point Helvetica from the name block.
contentStream.beginText();
contentStream.moveTextPositionByAmount( 120, 745 );
contentStream.drawString(patientInfo.getPatientSurname());
contentStream.endText();

contentStream.beginText();
contentStream.moveTextPositionByAmount( 120, 724 );
contentStream.drawString(patientInfo.getPatientSex());
contentStream.endText();

contentStream.beginText();
contentStream.moveTextPositionByAmount( 300, 766 );
contentStream.drawString(patientInfo.getPatientAge());
contentStream.endText();

contentStream.beginText();
contentStream.moveTextPositionByAmount( 300, 745 );
contentStream.drawString(patientInfo.getPatientHeight());
contentStream.endText();

contentStream.beginText();
contentStream.moveTextPositionByAmount( 300, 724 );
contentStream.drawString(patientInfo.getPatientWeight());
contentStream.endText();

contentStream.beginText();
// The BMI is drawn bold at 30 points, so the next block must reset to 12-point Helvetica before
// the status text.
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 30 );
contentStream.moveTextPositionByAmount( 445, 740 );
contentStream.drawString(patientInfo.getPatientBMI());
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 490, 721 );
// BMIstatus also overwrites the shared static field; a null or empty BMI draws an empty string.
contentStream.drawString(BMIstatus(patientInfo.getPatientBMI()));
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 200, 676 );
// Each sinus field is written only when a recording exists; for an empty list the text object is
// opened and closed with nothing in it.
if(sinusrhythm.size()!=0){
contentStream.drawString(sinusrhythm.get(randomSinusRhythm).getEcgStartDate());
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 345, 676);
if(sinusrhythm.size()!=0){
contentStream.drawString(sinusrhythm.get(randomSinusRhythm).getEcgStopDate());
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 510, 676 );
if(sinusrhythm.size()!=0){
contentStream.drawString(sinusrhythm.get(randomSinusRhythm).getEcgDuration());
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 120, 634 );
if(sinusrhythm.size()!=0){
contentStream.drawString(Integer.toString(sinusrhythm.get(randomSinusRhythm).getSinusRhythmMinHeartRate()));
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 120, 612 );
if(sinusrhythm.size()!=0){
contentStream.drawString(Integer.toString(sinusrhythm.get(randomSinusRhythm).getSinusRhythmAvgHeartRate()));
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 120, 590);
if(sinusrhythm.size()!=0){
contentStream.drawString(Integer.toString(sinusrhythm.get(randomSinusRhythm).getSinusRhythmMaxHeartRate()));
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( font, 12 );
contentStream.moveTextPositionByAmount( 138, 562 );
if(episodes.size()!=0){
// Averages the two picked episodes' rates with integer division, e.g. 90 and 101 give 95. With one
// episode both indices are 0, so the value is that episode's own rate.
contentStream.drawString(Integer.toString((episodes.get(randomAFibEpisode1).getAFibAvgHeartRate()+episodes.get(randomAFibEpisode2).getAFibAvgHeartRate())/2));
}
contentStream.endText();

// The footer verdict depends only on whether any episode was found, not on durations or rates.
if(episodes.size()!=0){
contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 14.2f );
contentStream.moveTextPositionByAmount( 252,56);
contentStream.drawString("Atrial fibrillation is suspected.");
contentStream.endText();

contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 14.2f );
contentStream.moveTextPositionByAmount( 180,40);
contentStream.drawString("Please print this report and show it to your physician.");
contentStream.endText();
}else{
contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 14.2f );
contentStream.moveTextPositionByAmount( 248,48);
contentStream.drawString("No atrial fibrillation episodes found.");
contentStream.endText();    
}

contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 9);
// Start time of the chosen sinus recording, followed by the start times of the first and, when one
// was picked, second episode, all in 9-point bold.
contentStream.moveTextPositionByAmount( 60,502);
if(sinusrhythm.size()!=0){
contentStream.drawString(sinusrhythm.get(randomSinusRhythm).getSinusRhythmStartTime());
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 9);
contentStream.moveTextPositionByAmount( 60,349);
if(episodes.size()!=0){
contentStream.drawString(episodes.get(randomAFibEpisode1).getAFibStartTime());
}
contentStream.endText();

contentStream.beginText();
contentStream.setFont( PDType1Font.HELVETICA_BOLD, 9);
contentStream.moveTextPositionByAmount(60,196);
if(episodes.size()!=0 && randomAFibEpisode2 != 0){
contentStream.drawString(episodes.get(randomAFibEpisode2).getAFibStartTime());
}
contentStream.endText();

JFreeChart hrTrend;
if(sinusrhythm.size()!=0){
// The trend chart starts at the recording's full start date and reads its values from getHRtrend;
// the empty-list branch still builds a chart, with an empty dataset, so the slot is drawn either
// way.
hrTrend = ChartFactory.createTimeSeriesChart("","Hour","HR, bpm", createHRTrendDataset(convertStringToDate(sinusrhythm.get(randomSinusRhythm).getEcgStartDate()),sinusrhythm.get(randomSinusRhythm).getHRtrend()), false, true, false);

}else{
hrTrend = ChartFactory.createTimeSeriesChart("","Hour","HR, bpm", createHRTrendDataset(convertStringToDate2("00.00 00:00"),new double[0]), false, true, false);    
}
XYPlot hrTrendPlot = hrTrend.getXYPlot();
final Font hrTrendLabelFont = new Font("Dialog", Font.PLAIN, 32);
final Font hrTrendTickFont = new Font("Dialog", Font.PLAIN, 24); 
hrTrendPlot.getDomainAxis().setLabelFont(hrTrendLabelFont);
hrTrendPlot.getDomainAxis().setTickLabelFont(hrTrendTickFont);
hrTrendPlot.getRangeAxis().setLabelFont(hrTrendLabelFont);
hrTrendPlot.getRangeAxis().setTickLabelFont(hrTrendTickFont); 
hrTrendPlot.setBackgroundPaint(Color.WHITE);
hrTrendPlot.getRenderer().setSeriesPaint(0,Color.black);
hrTrendPlot.setOutlineVisible(false);

// Chart-to-page pipeline, repeated for all five charts: draw the chart into an SVG DOM, write it
// to a file, transcode that file to a PDF of the same size, then reload it so its first page can
// be imported as a form. The SVG and PDF files in filesReport are overwritten on each run.
DOMImplementation hrTrendDOM = GenericDOMImplementation.getDOMImplementation();
Document hrTrendDocumentSvg = hrTrendDOM.createDocument(null, "svg", null);
SVGGraphics2D hrTrend_svg_generator = new  SVGGraphics2D(hrTrendDocumentSvg);
hrTrend.draw(hrTrend_svg_generator, new Rectangle2D.Double(0,0,640,240), null);
hrTrend_svg_generator.stream("filesReport/hrTrendChart.svg");
// The transcoder reads its input by URI, so the written file path is turned into a file URL
// string.
String hrTrendSvg_URI_input = Paths.get("filesReport/hrTrendChart.svg").toUri().toURL().toString();
TranscoderInput hrTrendInput_svg_image = new TranscoderInput(hrTrendSvg_URI_input);
OutputStream hrTrendPdf_ostream = new FileOutputStream("filesReport/hrTrendChart.pdf");
TranscoderOutput hrTrendOutput_pdf_file = new TranscoderOutput(hrTrendPdf_ostream);
Transcoder hrTrendTranscoder = new PDFTranscoder();
// Width and height hints match the drawing rectangle, so the PDF page holds the chart at 1:1
// before it is scaled.
hrTrendTranscoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 640f);
hrTrendTranscoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 240f);
hrTrendTranscoder.transcode(hrTrendInput_svg_image,hrTrendOutput_pdf_file);
// The stream is flushed and closed before PDDocument.load reads the same file, so the reader sees
// the complete PDF.
hrTrendPdf_ostream .flush();
hrTrendPdf_ostream .close();

PDDocument hrTrendSource = PDDocument.load(new File("filesReport/hrTrendChart.pdf"));
LayerUtility hrTrendLayer  = new LayerUtility(document);
// importPageAsForm copies the chart page into this document as a form XObject, which drawXObject
// can place with any transform.
PDXObjectForm hrTrendXobject = hrTrendLayer.importPageAsForm(hrTrendSource, 0);	 
PDRectangle hrTrendCropBox = page.findCropBox();
// Scales by 0.4 and moves the origin to 34% of the crop-box width and 67.5% of its height; the 640
// x 240 chart becomes 256 x 96 points, and on a crop box 600 points wide its left edge would sit
// at 204.
AffineTransform hrTrendTransform = new AffineTransform(0.4, 0, 0, 0.4, hrTrendCropBox.getWidth()*0.34, hrTrendCropBox.getHeight() * 0.675); 
contentStream.drawXObject( hrTrendXobject ,hrTrendTransform);


/*Episode length chart*/

JFreeChart afEpisodes = ChartFactory.createBarChart("","Episode length","Total", createAFibEpisodeDurationDataset(AFibEpisodeDurations), PlotOrientation.VERTICAL, false,  true,  false);
CategoryPlot afEpisodesPlot = afEpisodes.getCategoryPlot();
final Font afEpisodesLabelFont = new Font("Dialog", Font.PLAIN, 32);  
final Font afEpisodesTickFont = new Font("Dialog", Font.PLAIN, 24);
afEpisodesPlot.getDomainAxis().setLabelFont(afEpisodesLabelFont);
afEpisodesPlot.getDomainAxis().setTickLabelFont(afEpisodesTickFont);
afEpisodesPlot.getRangeAxis().setLabelFont(afEpisodesLabelFont);
afEpisodesPlot.getRangeAxis().setTickLabelFont(afEpisodesTickFont); 
afEpisodesPlot.setBackgroundPaint(Color.WHITE);
afEpisodesPlot.getRenderer().setSeriesPaint(0,Color.black);
// The cast relies on createBarChart installing a BarRenderer. A maximum bar width of 0.1 caps each
// bar at 10% of the axis length, and StandardBarPainter paints flat fills.
BarRenderer br = (BarRenderer) afEpisodesPlot.getRenderer();
br.setMaximumBarWidth(0.1);
br.setBarPainter(new StandardBarPainter());
afEpisodesPlot.setOutlineVisible(false);

DOMImplementation afEpisodesDOM = GenericDOMImplementation.getDOMImplementation();
Document afEpisodesDocumentSvg = afEpisodesDOM.createDocument(null, "svg", null);
SVGGraphics2D afEpisodes_svg_generator = new  SVGGraphics2D(afEpisodesDocumentSvg);
// Drawn at 500 x 240 and later placed at 68% of the width on the same 67.5% row as the trend
// chart, so the two sit side by side.
afEpisodes.draw(afEpisodes_svg_generator, new Rectangle2D.Double(0,0,500,240), null);
afEpisodes_svg_generator.stream("filesReport/afEpisodesChart.svg");
String afEpisodesSvg_URI_input = Paths.get("filesReport/afEpisodesChart.svg").toUri().toURL().toString();
TranscoderInput afEpisodesInput_svg_image = new TranscoderInput(afEpisodesSvg_URI_input);
OutputStream afEpisodesPdf_ostream = new FileOutputStream("filesReport/afEpisodesChart.pdf");
TranscoderOutput afEpisodesOutput_pdf_file = new TranscoderOutput(afEpisodesPdf_ostream);
Transcoder afEpisodesTranscoder = new PDFTranscoder();
afEpisodesTranscoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 500f);
afEpisodesTranscoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 240f);
afEpisodesTranscoder.transcode(afEpisodesInput_svg_image, afEpisodesOutput_pdf_file);
afEpisodesPdf_ostream .flush();
afEpisodesPdf_ostream .close();

PDDocument afEpisodesSource = PDDocument.load(new File("filesReport/afEpisodesChart.pdf"));
LayerUtility afEpisodesLayer  = new LayerUtility(document);
PDXObjectForm afEpisodesXobject = afEpisodesLayer.importPageAsForm(afEpisodesSource, 0);	 
PDRectangle afEpisodesCropBox = page.findCropBox();
AffineTransform afEpisodesTransform = new AffineTransform(0.4, 0, 0, 0.4, afEpisodesCropBox.getWidth()*0.68, afEpisodesCropBox.getHeight() * 0.675); 
contentStream.drawXObject( afEpisodesXobject ,afEpisodesTransform);

/* sinus rhythm ECG */

JFreeChart sinusECG;
if(sinusrhythm.size()!=0){
// The sinus strip parses getSinusRhythmStartTime with the year-less format and plots
// sinusRhythmArrays, each sample advancing the time axis by one second.
sinusECG = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2(sinusrhythm.get(randomSinusRhythm).getSinusRhythmStartTime()),sinusrhythm.get(randomSinusRhythm).sinusRhythmArrays), false, true, false);

}else{
sinusECG = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2("00.00 00:00"),new double[0]), false, true, false);
}
XYPlot sinusECGplot = sinusECG.getXYPlot();
final Font sinusECGLabelFont = new Font("Dialog", Font.PLAIN, 32);
final Font sinusECGTickFont = new Font("Dialog", Font.PLAIN, 24); 
sinusECGplot.getDomainAxis().setLabelFont(sinusECGLabelFont);
sinusECGplot.getDomainAxis().setTickLabelFont(sinusECGTickFont);
sinusECGplot.getRangeAxis().setLabelFont(sinusECGLabelFont);
sinusECGplot.getRangeAxis().setTickLabelFont(sinusECGTickFont); 
sinusECGplot.setBackgroundPaint(Color.WHITE);
sinusECGplot.getRenderer().setSeriesPaint(0,Color.BLACK);
sinusECGplot.setOutlineVisible(false);
// Black gridlines on both axes while the range axis itself is hidden give the strip a grid with no
// amplitude labels.
sinusECGplot.setDomainGridlinesVisible(true);
sinusECGplot.setRangeGridlinesVisible(true);
sinusECGplot.setRangeGridlinePaint(Color.black); 
sinusECGplot.setDomainGridlinePaint(Color.black); 
ValueAxis range = sinusECGplot.getRangeAxis();
range.setVisible(false);

DOMImplementation sinusECGSVGDOM = GenericDOMImplementation.getDOMImplementation();
Document sinusECGDocumentSvg = sinusECGSVGDOM.createDocument(null, "svg", null);
SVGGraphics2D sinusECG_svg_generator = new  SVGGraphics2D(sinusECGDocumentSvg);
sinusECG.draw(sinusECG_svg_generator, new Rectangle2D.Double(0,0,1650,350), null);
sinusECG_svg_generator.stream("filesReport/sinusECGChart.svg");

String sinusECGSvg_URI_input =  Paths.get("filesReport/sinusECGChart.svg").toUri().toURL().toString();
TranscoderInput sinusECGInput_svg_image = new TranscoderInput(sinusECGSvg_URI_input);
OutputStream sinusECGPdf_ostream = new FileOutputStream("filesReport/sinusECGChart.pdf");
TranscoderOutput sinusECGOutput_pdf_file = new TranscoderOutput(sinusECGPdf_ostream);
Transcoder sinusECGTranscoder = new PDFTranscoder();
sinusECGTranscoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 1650f);
sinusECGTranscoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 350f);
sinusECGTranscoder.transcode(sinusECGInput_svg_image,sinusECGOutput_pdf_file);
sinusECGPdf_ostream.flush();
sinusECGPdf_ostream.close();

PDDocument sinusECGSource = PDDocument.load(new File("filesReport/sinusECGChart.pdf"));
LayerUtility sinusECGLayer  = new LayerUtility(document);
PDXObjectForm sinusECGXobject = sinusECGLayer.importPageAsForm(sinusECGSource, 0);
PDRectangle sinusECGCropBox = page.findCropBox();
// All strips share the 0.4 scale and 9% left offset; 1650 x 350 becomes 660 x 140 points, and the
// three strips sit at 46%, 27.8% and 9.5% of the crop-box height.
AffineTransform sinusECGTransform = new AffineTransform(0.4, 0, 0, 0.4,sinusECGCropBox.getWidth()*0.09, sinusECGCropBox.getHeight() * 0.460); 
contentStream.drawXObject( sinusECGXobject ,sinusECGTransform);

/* AFib1 ECG */


JFreeChart afibECG1;
if(episodes.size()!=0){
// Episode one is drawn whenever any episode exists, using its start time and AFibEpisodeArrays.
afibECG1 = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2(episodes.get(randomAFibEpisode1).getAFibStartTime()),episodes.get(randomAFibEpisode1).AFibEpisodeArrays), false, true, false);

}else{
afibECG1 = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2("00.00 00:00"),new double[0]), false, true, false);
}
XYPlot afibECG1plot = afibECG1.getXYPlot();
final Font afibECG1LabelFont = new Font("Dialog", Font.PLAIN, 32);
final Font afibECG1TickFont = new Font("Dialog", Font.PLAIN, 24); 
afibECG1plot.getDomainAxis().setLabelFont(afibECG1LabelFont);
afibECG1plot.getDomainAxis().setTickLabelFont(afibECG1TickFont);
afibECG1plot.getRangeAxis().setLabelFont(afibECG1LabelFont);
afibECG1plot.getRangeAxis().setTickLabelFont(afibECG1TickFont); 
afibECG1plot.setBackgroundPaint(Color.WHITE);
afibECG1plot.getRenderer().setSeriesPaint(0,Color.BLACK);
afibECG1plot.setOutlineVisible(false);
afibECG1plot.setDomainGridlinesVisible(true);
afibECG1plot.setRangeGridlinesVisible(true);
afibECG1plot.setRangeGridlinePaint(Color.black); 
afibECG1plot.setDomainGridlinePaint(Color.black); 
ValueAxis afibECG1range = afibECG1plot.getRangeAxis();
afibECG1range.setVisible(false);

DOMImplementation afibECG1SVGDOM = GenericDOMImplementation.getDOMImplementation();
Document afibECG1DocumentSvg = afibECG1SVGDOM.createDocument(null, "svg", null);
SVGGraphics2D afibECG1_svg_generator = new  SVGGraphics2D(afibECG1DocumentSvg);
afibECG1.draw(afibECG1_svg_generator, new Rectangle2D.Double(0,0,1650,350), null);
afibECG1_svg_generator.stream("filesReport/afibECG1Chart.svg");
String afibECG1Svg_URI_input =  Paths.get("filesReport/afibECG1Chart.svg").toUri().toURL().toString();
TranscoderInput afibECG1Input_svg_image = new TranscoderInput(afibECG1Svg_URI_input);
OutputStream afibECG1Pdf_ostream = new FileOutputStream("filesReport/afibECG1Chart.pdf");
TranscoderOutput afibECG1Output_pdf_file = new TranscoderOutput(afibECG1Pdf_ostream);
Transcoder afibECG1Transcoder = new PDFTranscoder();
afibECG1Transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 1650f);
afibECG1Transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 350f);
afibECG1Transcoder.transcode(afibECG1Input_svg_image,afibECG1Output_pdf_file);
afibECG1Pdf_ostream .flush();
afibECG1Pdf_ostream .close();

PDDocument afibECG1Source = PDDocument.load(new File("filesReport/afibECG1Chart.pdf"));
LayerUtility afibECG1Layer  = new LayerUtility(document);
PDXObjectForm afibECG1Xobject = afibECG1Layer.importPageAsForm(afibECG1Source, 0);
PDRectangle afibECG1CropBox = page.findCropBox();
AffineTransform afibECG1Transform = new AffineTransform(0.4, 0, 0, 0.4, afibECG1CropBox.getWidth()*0.09, afibECG1CropBox.getHeight() * 0.278); 
contentStream.drawXObject( afibECG1Xobject ,afibECG1Transform);


/*AFib2 ECG */
JFreeChart afibECG2;
// Episode two is filled only when a non-zero second index was picked, which needs at least two
// episodes; otherwise an empty placeholder strip takes its slot.
if(episodes.size()!=0 && randomAFibEpisode2 != 0){
afibECG2 = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2(episodes.get(randomAFibEpisode2).getAFibStartTime()),episodes.get(randomAFibEpisode2).AFibEpisodeArrays), false, true, false);
}else{
afibECG2 = ChartFactory.createTimeSeriesChart("","Hour","", createECGSeriesDataset(convertStringToDate2("00.00 00:00"),new double[0]), false, true, false);
}

XYPlot afibECG2plot = afibECG2.getXYPlot();
final Font afibECG2LabelFont = new Font("Dialog", Font.PLAIN, 32);
final Font afibECG2TickFont = new Font("Dialog", Font.PLAIN, 24); 
afibECG2plot.getDomainAxis().setLabelFont(afibECG2LabelFont);
afibECG2plot.getDomainAxis().setTickLabelFont(afibECG2TickFont);
afibECG2plot.getRangeAxis().setLabelFont(afibECG2LabelFont);
afibECG2plot.getRangeAxis().setTickLabelFont(afibECG2TickFont); 
afibECG2plot.setBackgroundPaint(Color.WHITE);
afibECG2plot.getRenderer().setSeriesPaint(0,Color.BLACK);
afibECG2plot.setOutlineVisible(false);
afibECG2plot.setDomainGridlinesVisible(true);
afibECG2plot.setRangeGridlinesVisible(true);
afibECG2plot.setRangeGridlinePaint(Color.black); 
afibECG2plot.setDomainGridlinePaint(Color.black); 
ValueAxis afibECG2range = afibECG2plot.getRangeAxis();
afibECG2range.setVisible(false);

DOMImplementation afibECG2SVGDOM = GenericDOMImplementation.getDOMImplementation();
Document afibECG2DocumentSvg = afibECG2SVGDOM.createDocument(null, "svg", null);
SVGGraphics2D afibECG2_svg_generator = new  SVGGraphics2D(afibECG2DocumentSvg);
afibECG2.draw(afibECG2_svg_generator, new Rectangle2D.Double(0,0,1650,350), null);
afibECG2_svg_generator.stream("filesReport/afibECG2Chart.svg");
String afibECG2Svg_URI_input =  Paths.get("filesReport/afibECG2Chart.svg").toUri().toURL().toString();
TranscoderInput afibECG2Input_svg_image = new TranscoderInput(afibECG2Svg_URI_input);
OutputStream afibECG2Pdf_ostream = new FileOutputStream("filesReport/afibECG2Chart.pdf");
TranscoderOutput afibECG2Output_pdf_file = new TranscoderOutput(afibECG2Pdf_ostream);
Transcoder afibECG2Transcoder = new PDFTranscoder();
afibECG2Transcoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 1650f);
afibECG2Transcoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 350f);
afibECG2Transcoder.transcode(afibECG2Input_svg_image, afibECG2Output_pdf_file);
afibECG2Pdf_ostream .flush();
afibECG2Pdf_ostream .close();

PDDocument afibECG2Source = PDDocument.load(new File("filesReport/afibECG2Chart.pdf"));
LayerUtility afibECG2Layer  = new LayerUtility(document);
PDXObjectForm afibECG2Xobject = afibECG2Layer.importPageAsForm(afibECG2Source, 0);
PDRectangle afibECG2CropBox = page.findCropBox();
AffineTransform afibECG2Transform = new AffineTransform(0.4, 0, 0, 0.4,afibECG2CropBox.getWidth()*0.09, afibECG2CropBox.getHeight() * 0.095); 
contentStream.drawXObject( afibECG2Xobject ,afibECG2Transform);


// The content stream is closed before saving so its drawing operations are written into the page.
contentStream.close();

// The five chart documents are closed only after their forms have been drawn.
hrTrendSource.close();
afEpisodesSource.close();
sinusECGSource.close();
afibECG1Source.close();
afibECG2Source.close();
            
            
            // Finals.homeDir is concatenated directly with the file name, so it must end in a
            // separator; the template file itself is not rewritten.
            document.save(Finals.homeDir+"PatientReport.pdf");
            document.close();
            
            System.out.println("ECG REPORT IS READY");
        } catch(IOException|DOMException|TranscoderException|COSVisitorException io){
		System.out.println(io);
		return false;
	}
     
      // True is reached only after the save finished without a caught exception.
      return true;  
    }	  
}
