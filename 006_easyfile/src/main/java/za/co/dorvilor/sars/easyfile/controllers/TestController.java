/*
 * Exposes a JAX-RS resource under /testcontroller whose endpoints each get an OSGi service through
 * ServiceProvider, using the bundle context of the bundle that holds SubmissionChannelActivator,
 * call it, and wrap the result in a Response. The endpoints cover payroll import from a local
 * file, storing a user profile, EMP501 PSV generation and bulk packet storage, ETV persistence,
 * AA88 appointment, recon and sync-stats queries, outcome and bulk-payment submission, CSV, PDF
 * and zip exports, and fetching a remote version file. Two endpoints exchange the incoming
 * Authorization header for a remote token from EasyFileCache and forward the call through
 * GenericSARSRequest. The class has no fields, so each request builds its own providers and
 * nothing is shared between calls; the PDF exports share helpers that confine a folder under a
 * base path and derive per-employee file names.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88ActionBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88EmployeeITA88Recons;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88InSyncStatsBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88MainBean;
import za.co.dorvilor.sars.easyfile.aa88enitities.beans.AA88RequestDto;
import za.co.dorvilor.sars.easyfile.aa88enitities.dto.AppointmentSearchDTO;
import za.co.dorvilor.sars.easyfile.cache.EasyFileCache;
import za.co.dorvilor.sars.easyfile.etventities.CertificateStats;
import za.co.dorvilor.sars.easyfile.etventities.ETVFileBean;
import za.co.dorvilor.sars.easyfile.etventities.ETVRecordBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValFile;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValRecord;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncResponseBean;
import za.co.dorvilor.sars.easyfile.etventities.EmpTaxValSyncStatsResponseBean;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.Emp501BulkSubmissionPacketsInt;
import za.co.dorvilor.sars.easyfile.interfaces.EMP501.PSVGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88AppointmentInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.AA88ExportInt;
import za.co.dorvilor.sars.easyfile.interfaces.aa88.SubmitBulkPaymentsInt;
import za.co.dorvilor.sars.easyfile.interfaces.etv.EmpTaxValInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.interfaces.payrollImport.PayrollImportInt;
import za.co.dorvilor.sars.easyfile.interfaces.pdf.EasyFilePDFGenerationInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.RemoteUserInt;
import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.remoteentities.EmployeePayeBean;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.remoteentities.TaxUser;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.GenericSARSRequest;

/**
 * Holds no instance state: each endpoint resolves the services it needs inside the call.
 * Per-request or singleton lifecycle makes no difference to behaviour.
 */
@Path("/testcontroller")
public class TestController {
	/**
	 * Runs the payroll import on a fixed file under the local temp folder. init receives that
	 * absolute path together with two nulls and false, and the JSON body is whatever
	 * convertAndStoreLocally returns.
	 */
	@POST
	@Path("/payrollimport")
	@Consumes({MediaType.MULTIPART_FORM_DATA})
	@Produces({MediaType.APPLICATION_JSON})
	@Multipart(value = "application/octet-stream")
	public Response payrollImport(@Multipart(value = "file") final Attachment attachment) {
		// The provider is built without the diamond, so it is a raw ServiceProvider. Assigning it
		// to the typed variable compiles only as an unchecked conversion.
		ServiceProvider<PayrollImportInt> payrollImportSP = new ServiceProvider(FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext(), PayrollImportInt.class);
		PayrollImportInt payrollImportService = payrollImportSP.getService();
		File storedFile = new File("C:\\EasyFileEmployer\\tempfiles\\ThisFilePassess.txt");

		storedFile.getName();
		// On Windows the backslash path is already absolute and is returned as written. On other
		// systems Java treats the whole string as one relative name and resolves it against the
		// working directory.
		String filePath = storedFile.getAbsolutePath();
		// Must run before convertAndStoreLocally, so the service has the file path before it
		// converts anything.
		payrollImportService.init(null, null, filePath, false);

		return Response.ok().entity(payrollImportService.convertAndStoreLocally()).build();
	}

	/**
	 * A liveness check with no service lookup. It answers 200 with fixed text, which shows the
	 * resource is deployed and routed.
	 */
	@Path("/testthisshit")
	@Produces({MediaType.APPLICATION_JSON})
	@GET
	public Response testController() {
		return Response.ok("the controller works").build();
	}

	/**
	 * Writes the attachment stream to the path named by the filename parameter of its
	 * Content-Disposition header. A bare name resolves against the process working directory. A
	 * missing filename parameter makes Paths.get fail with a NullPointerException. IO errors are
	 * printed and swallowed, so the method returns normally either way.
	 */
	private void storeFile(Attachment attachment) {
		String filename = attachment.getContentDisposition().getParameter("filename");

		java.nio.file.Path path = Paths.get(filename);
		InputStream in = attachment.getObject(InputStream.class);
		try {
			// Files.copy with no options throws FileAlreadyExistsException when the target exists,
			// so any earlier file is removed first.
			Files.deleteIfExists(path);
			Files.copy(in, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Persists a TaxUser built here with a fixed ID number string and a list holding one default
	 * TPayer. The method returns void, so JAX-RS answers 204 No Content on success. Any exception,
	 * checked or not, is printed and rethrown wrapped in RuntimeException, which the runtime turns
	 * into a server error.
	 */
	@Path("/ru")
	@Produces({MediaType.APPLICATION_JSON})
	@GET
	public void storeRemoteUserProfile() {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<RemoteUserInt> remoteUserSP = new ServiceProvider<>(bundleContext, RemoteUserInt.class);
		try {
			TaxUser tu = new TaxUser();
			tu.setIdNumber("21581961365");
			List<TPayer> tpList = new ArrayList<>();
			// The taxpayer list holds exactly one entry, created with the no-argument constructor
			// and no fields set.
			tpList.add(new TPayer());
			tu.setTaxPayerBeans(tpList);
			remoteUserSP.getService().persistTaxUser(tu);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends the embedded EMP501 XML to genEMP501PSV and returns the generated text as the response
	 * body. The integer and boolean arguments are passed as literals.
	 */
	@Path("/test501psv")
	@Produces({MediaType.APPLICATION_JSON})
	@GET
	public String test501PSV() throws XPathExpressionException {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<PSVGenerationInt> psvSP = new ServiceProvider<>(bundleContext, PSVGenerationInt.class);
		// The same XML text also appears as a literal in storePacket; editing one does not change
		// the other.
		String formData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
				"<EMP501 xmlns=\"http://www.sars.gov.za/forms/\">\n" +
				"  <ETIReconInd>N</ETIReconInd>\n" +
				"  <DiplomaticIndemnityInd>Y</DiplomaticIndemnityInd>\n" +
				"  <EMPL_MASTER_DATA>\n" +
				"    <TRADING_NAME>ALL NEW CHANGES_2021</TRADING_NAME>\n" +
				"    <TRANSACTION_YEAR>2022</TRANSACTION_YEAR>\n" +
				"    <PERIOD_OF_REC>202108</PERIOD_OF_REC>\n" +
				"    <PAYE_REF_NO>7010725275</PAYE_REF_NO>\n" +
				"    <SDL_REF_NO>L010725275</SDL_REF_NO>\n" +
				"  </EMPL_MASTER_DATA>\n" +
				"  <CONTACT_DETAILS>\n" +
				"    <CONTACT_PERSON>\n" +
				"      <FullNames>AUTOMATION</FullNames>\n" +
				"      <SURNAME>FILES</SURNAME>\n" +
				"      <PositionHeld>BOOKKEEPER</PositionHeld>\n" +
				"      <BUS_TEL_NO>0115550123</BUS_TEL_NO>\n" +
				"      <CELL_NO>0825550123</CELL_NO>\n" +
				"      <CONTACT_EMAIL>TEST.CONTACT@MAIL.EXAMPLE</CONTACT_EMAIL>\n" +
				"    </CONTACT_PERSON>\n" +
				"    <DECLARATION_REASON>ASDFASDF</DECLARATION_REASON>\n" +
				"  </CONTACT_DETAILS>\n" +
				"  <BUSINESS_INFO>\n" +
				"    <EMPLOYER_DETAILS>\n" +
				"      <StandardIndustrialClassification>01110</StandardIndustrialClassification>\n" +
				"    </EMPLOYER_DETAILS>\n" +
				"  </BUSINESS_INFO>\n" +
				"  <DECLARATION>\n" +
				"    <DATE>2022-10-31</DATE>\n" +
				"  </DECLARATION>\n" +
				"  <EMPL_FINANCIAL_DETAILS>\n" +
				"    <TOTAL_VALUE_TAX_CERT>\n" +
				"      <TOTAL_PAYE>0.00</TOTAL_PAYE>\n" +
				"      <TOTAL_SDL>0.00</TOTAL_SDL>\n" +
				"      <TOTAL_UIF>0.00</TOTAL_UIF>\n" +
				"    </TOTAL_VALUE_TAX_CERT>\n" +
				"    <AuditResultExcludingCertificates>\n" +
				"      <PAYEAmt>100000.00</PAYEAmt>\n" +
				"      <SDLAmt>10000.00</SDLAmt>\n" +
				"    </AuditResultExcludingCertificates>\n" +
				"    <DIFF_ANNUAL_CERT_VALUES>\n" +
				"      <DIFF_PAYE>92000.00</DIFF_PAYE>\n" +
				"      <DIFF_SDL>1000.00</DIFF_SDL>\n" +
				"      <DIFF_UIF>0.00</DIFF_UIF>\n" +
				"      <DIFF_TOTAL>93000.00</DIFF_TOTAL>\n" +
				"    </DIFF_ANNUAL_CERT_VALUES>\n" +
				"    <LIABILITIES>\n" +
				"      <PAYE_LIABILITIES>\n" +
				"        <AMT_MAR>1000.00</AMT_MAR>\n" +
				"        <AMT_APR>1000.00</AMT_APR>\n" +
				"        <AMT_MAY>1000.00</AMT_MAY>\n" +
				"        <AMT_JUN>2000.00</AMT_JUN>\n" +
				"        <AMT_JUL>2000.00</AMT_JUL>\n" +
				"        <AMT_AUG>2000.00</AMT_AUG>\n" +
				"        <TOTAL_AMT>9000.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>101000.00</TotalPAYELiabilityAmt>\n" +
				"      </PAYE_LIABILITIES>\n" +
				"      <SDL_LIABILITIES>\n" +
				"        <AMT_MAR>1000.00</AMT_MAR>\n" +
				"        <AMT_APR>1000.00</AMT_APR>\n" +
				"        <AMT_MAY>1000.00</AMT_MAY>\n" +
				"        <AMT_JUN>2000.00</AMT_JUN>\n" +
				"        <AMT_JUL>2000.00</AMT_JUL>\n" +
				"        <AMT_AUG>2000.00</AMT_AUG>\n" +
				"        <TOTAL_AMT>9000.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>10000.00</TotalPAYELiabilityAmt>\n" +
				"      </SDL_LIABILITIES>\n" +
				"      <UIF_LIABILITIES>\n" +
				"        <TOTAL_AMT>0.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>0.00</TotalPAYELiabilityAmt>\n" +
				"      </UIF_LIABILITIES>\n" +
				"      <TOTAL_LIABILITIES>\n" +
				"        <AMT_MAR>2000.00</AMT_MAR>\n" +
				"        <AMT_APR>2000.00</AMT_APR>\n" +
				"        <AMT_MAY>2000.00</AMT_MAY>\n" +
				"        <AMT_JUN>4000.00</AMT_JUN>\n" +
				"        <AMT_JUL>4000.00</AMT_JUL>\n" +
				"        <AMT_AUG>4000.00</AMT_AUG>\n" +
				"        <AMT_SEP>0.00</AMT_SEP>\n" +
				"        <AMT_OCT>0.00</AMT_OCT>\n" +
				"        <AMT_NOV>0.00</AMT_NOV>\n" +
				"        <AMT_DEC>0.00</AMT_DEC>\n" +
				"        <AMT_JAN>0.00</AMT_JAN>\n" +
				"        <AMT_FEB>0.00</AMT_FEB>\n" +
				"        <TOTAL_AMT>18000.00</TOTAL_AMT>\n" +
				"      </TOTAL_LIABILITIES>\n" +
				"      <BroughtForwardDetails>\n" +
				"        <AMT_MAR>0.00</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <AMT_SEP>0</AMT_SEP>\n" +
				"        <AMT_OCT>0</AMT_OCT>\n" +
				"        <AMT_NOV>0</AMT_NOV>\n" +
				"        <AMT_DEC>0</AMT_DEC>\n" +
				"        <AMT_JAN>0</AMT_JAN>\n" +
				"        <AMT_FEB>0</AMT_FEB>\n" +
				"      </BroughtForwardDetails>\n" +
				"      <EmploymentTaxIncentiveDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <BiannualTotal>0</BiannualTotal>\n" +
				"        <TotalPAYELiabilityAmt>0.00</TotalPAYELiabilityAmt>\n" +
				"      </EmploymentTaxIncentiveDetails>\n" +
				"      <ETIUtilisedDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"      </ETIUtilisedDetails>\n" +
				"      <CarriedForwardDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <AMT_SEP>0</AMT_SEP>\n" +
				"        <AMT_OCT>0</AMT_OCT>\n" +
				"        <AMT_NOV>0</AMT_NOV>\n" +
				"        <AMT_DEC>0</AMT_DEC>\n" +
				"        <AMT_JAN>0</AMT_JAN>\n" +
				"        <AMT_FEB>0</AMT_FEB>\n" +
				"      </CarriedForwardDetails>\n" +
				"    </LIABILITIES>\n" +
				"    <PAYMENTS>\n" +
				"      <AMT_MAR>2000.00</AMT_MAR>\n" +
				"      <AMT_APR>2000.00</AMT_APR>\n" +
				"      <AMT_MAY>4000.00</AMT_MAY>\n" +
				"      <AMT_JUN>4000.00</AMT_JUN>\n" +
				"      <AMT_JUL>4000.00</AMT_JUL>\n" +
				"      <AMT_AUG>4000.00</AMT_AUG>\n" +
				"      <TOTAL_AMT>20000.00</TOTAL_AMT>\n" +
				"    </PAYMENTS>\n" +
				"    <PaidOnBehalfAmt>1000.00</PaidOnBehalfAmt>\n" +
				"    <DECLARED_LIABILITY>111000.00</DECLARED_LIABILITY>\n" +
				"    <AMT_DUE>91000.00</AMT_DUE>\n" +
				"  </EMPL_FINANCIAL_DETAILS>\n" +
				"  <FORM_INFORMATION>\n" +
				"    <FORM_ID>EMP501</FORM_ID>\n" +
				"    <VERSION_NO>2021.00.24</VERSION_NO>\n" +
				"    <HAS_SUPPORT_DOCS>N</HAS_SUPPORT_DOCS>\n" +
				"    <SIGNED>N</SIGNED>\n" +
				"    <FORM_YEAR>2016</FORM_YEAR>\n" +
				"    <SOURCE_ID>EASYFILE_EMPLOYER</SOURCE_ID>\n" +
				"  </FORM_INFORMATION>\n" +
				"  <ComplianceInd>Y</ComplianceInd>\n" +
				"</EMP501>";

		// Stays null only if the call below throws. In that case the method exits through the
		// rethrow instead of returning.
		String ret = null;
		try {
			ret = psvSP.getService().genEMP501PSV(formData, 1, false);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping lets the checked exceptions from the service escape a method that declares
			// only XPathExpressionException.
			throw new RuntimeException(e);
		}
		return ret;
	}

	/**
	 * Stores one bulk-submission packet and reports success as a boolean. The packet carries the
	 * full XML as form data plus 999 employee entries, each holding a compressed copy of that XML.
	 */
	@Path("/teststorepacket")
	@Produces({MediaType.APPLICATION_JSON})
	@GET
	public boolean storePacket() {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<Emp501BulkSubmissionPacketsInt> packetSP = new ServiceProvider<>(bundleContext, Emp501BulkSubmissionPacketsInt.class);
		// The same literal as in test501PSV, kept as a separate copy.
		String formData = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
				"<EMP501 xmlns=\"http://www.sars.gov.za/forms/\">\n" +
				"  <ETIReconInd>N</ETIReconInd>\n" +
				"  <DiplomaticIndemnityInd>Y</DiplomaticIndemnityInd>\n" +
				"  <EMPL_MASTER_DATA>\n" +
				"    <TRADING_NAME>ALL NEW CHANGES_2021</TRADING_NAME>\n" +
				"    <TRANSACTION_YEAR>2022</TRANSACTION_YEAR>\n" +
				"    <PERIOD_OF_REC>202108</PERIOD_OF_REC>\n" +
				"    <PAYE_REF_NO>7010725275</PAYE_REF_NO>\n" +
				"    <SDL_REF_NO>L010725275</SDL_REF_NO>\n" +
				"  </EMPL_MASTER_DATA>\n" +
				"  <CONTACT_DETAILS>\n" +
				"    <CONTACT_PERSON>\n" +
				"      <FullNames>AUTOMATION</FullNames>\n" +
				"      <SURNAME>FILES</SURNAME>\n" +
				"      <PositionHeld>BOOKKEEPER</PositionHeld>\n" +
				"      <BUS_TEL_NO>0115550123</BUS_TEL_NO>\n" +
				"      <CELL_NO>0825550123</CELL_NO>\n" +
				"      <CONTACT_EMAIL>TEST.CONTACT@MAIL.EXAMPLE</CONTACT_EMAIL>\n" +
				"    </CONTACT_PERSON>\n" +
				"    <DECLARATION_REASON>ASDFASDF</DECLARATION_REASON>\n" +
				"  </CONTACT_DETAILS>\n" +
				"  <BUSINESS_INFO>\n" +
				"    <EMPLOYER_DETAILS>\n" +
				"      <StandardIndustrialClassification>01110</StandardIndustrialClassification>\n" +
				"    </EMPLOYER_DETAILS>\n" +
				"  </BUSINESS_INFO>\n" +
				"  <DECLARATION>\n" +
				"    <DATE>2022-10-31</DATE>\n" +
				"  </DECLARATION>\n" +
				"  <EMPL_FINANCIAL_DETAILS>\n" +
				"    <TOTAL_VALUE_TAX_CERT>\n" +
				"      <TOTAL_PAYE>0.00</TOTAL_PAYE>\n" +
				"      <TOTAL_SDL>0.00</TOTAL_SDL>\n" +
				"      <TOTAL_UIF>0.00</TOTAL_UIF>\n" +
				"    </TOTAL_VALUE_TAX_CERT>\n" +
				"    <AuditResultExcludingCertificates>\n" +
				"      <PAYEAmt>100000.00</PAYEAmt>\n" +
				"      <SDLAmt>10000.00</SDLAmt>\n" +
				"    </AuditResultExcludingCertificates>\n" +
				"    <DIFF_ANNUAL_CERT_VALUES>\n" +
				"      <DIFF_PAYE>92000.00</DIFF_PAYE>\n" +
				"      <DIFF_SDL>1000.00</DIFF_SDL>\n" +
				"      <DIFF_UIF>0.00</DIFF_UIF>\n" +
				"      <DIFF_TOTAL>93000.00</DIFF_TOTAL>\n" +
				"    </DIFF_ANNUAL_CERT_VALUES>\n" +
				"    <LIABILITIES>\n" +
				"      <PAYE_LIABILITIES>\n" +
				"        <AMT_MAR>1000.00</AMT_MAR>\n" +
				"        <AMT_APR>1000.00</AMT_APR>\n" +
				"        <AMT_MAY>1000.00</AMT_MAY>\n" +
				"        <AMT_JUN>2000.00</AMT_JUN>\n" +
				"        <AMT_JUL>2000.00</AMT_JUL>\n" +
				"        <AMT_AUG>2000.00</AMT_AUG>\n" +
				"        <TOTAL_AMT>9000.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>101000.00</TotalPAYELiabilityAmt>\n" +
				"      </PAYE_LIABILITIES>\n" +
				"      <SDL_LIABILITIES>\n" +
				"        <AMT_MAR>1000.00</AMT_MAR>\n" +
				"        <AMT_APR>1000.00</AMT_APR>\n" +
				"        <AMT_MAY>1000.00</AMT_MAY>\n" +
				"        <AMT_JUN>2000.00</AMT_JUN>\n" +
				"        <AMT_JUL>2000.00</AMT_JUL>\n" +
				"        <AMT_AUG>2000.00</AMT_AUG>\n" +
				"        <TOTAL_AMT>9000.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>10000.00</TotalPAYELiabilityAmt>\n" +
				"      </SDL_LIABILITIES>\n" +
				"      <UIF_LIABILITIES>\n" +
				"        <TOTAL_AMT>0.00</TOTAL_AMT>\n" +
				"        <TotalPAYELiabilityAmt>0.00</TotalPAYELiabilityAmt>\n" +
				"      </UIF_LIABILITIES>\n" +
				"      <TOTAL_LIABILITIES>\n" +
				"        <AMT_MAR>2000.00</AMT_MAR>\n" +
				"        <AMT_APR>2000.00</AMT_APR>\n" +
				"        <AMT_MAY>2000.00</AMT_MAY>\n" +
				"        <AMT_JUN>4000.00</AMT_JUN>\n" +
				"        <AMT_JUL>4000.00</AMT_JUL>\n" +
				"        <AMT_AUG>4000.00</AMT_AUG>\n" +
				"        <AMT_SEP>0.00</AMT_SEP>\n" +
				"        <AMT_OCT>0.00</AMT_OCT>\n" +
				"        <AMT_NOV>0.00</AMT_NOV>\n" +
				"        <AMT_DEC>0.00</AMT_DEC>\n" +
				"        <AMT_JAN>0.00</AMT_JAN>\n" +
				"        <AMT_FEB>0.00</AMT_FEB>\n" +
				"        <TOTAL_AMT>18000.00</TOTAL_AMT>\n" +
				"      </TOTAL_LIABILITIES>\n" +
				"      <BroughtForwardDetails>\n" +
				"        <AMT_MAR>0.00</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <AMT_SEP>0</AMT_SEP>\n" +
				"        <AMT_OCT>0</AMT_OCT>\n" +
				"        <AMT_NOV>0</AMT_NOV>\n" +
				"        <AMT_DEC>0</AMT_DEC>\n" +
				"        <AMT_JAN>0</AMT_JAN>\n" +
				"        <AMT_FEB>0</AMT_FEB>\n" +
				"      </BroughtForwardDetails>\n" +
				"      <EmploymentTaxIncentiveDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <BiannualTotal>0</BiannualTotal>\n" +
				"        <TotalPAYELiabilityAmt>0.00</TotalPAYELiabilityAmt>\n" +
				"      </EmploymentTaxIncentiveDetails>\n" +
				"      <ETIUtilisedDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"      </ETIUtilisedDetails>\n" +
				"      <CarriedForwardDetails>\n" +
				"        <AMT_MAR>0</AMT_MAR>\n" +
				"        <AMT_APR>0</AMT_APR>\n" +
				"        <AMT_MAY>0</AMT_MAY>\n" +
				"        <AMT_JUN>0</AMT_JUN>\n" +
				"        <AMT_JUL>0</AMT_JUL>\n" +
				"        <AMT_AUG>0</AMT_AUG>\n" +
				"        <AMT_SEP>0</AMT_SEP>\n" +
				"        <AMT_OCT>0</AMT_OCT>\n" +
				"        <AMT_NOV>0</AMT_NOV>\n" +
				"        <AMT_DEC>0</AMT_DEC>\n" +
				"        <AMT_JAN>0</AMT_JAN>\n" +
				"        <AMT_FEB>0</AMT_FEB>\n" +
				"      </CarriedForwardDetails>\n" +
				"    </LIABILITIES>\n" +
				"    <PAYMENTS>\n" +
				"      <AMT_MAR>2000.00</AMT_MAR>\n" +
				"      <AMT_APR>2000.00</AMT_APR>\n" +
				"      <AMT_MAY>4000.00</AMT_MAY>\n" +
				"      <AMT_JUN>4000.00</AMT_JUN>\n" +
				"      <AMT_JUL>4000.00</AMT_JUL>\n" +
				"      <AMT_AUG>4000.00</AMT_AUG>\n" +
				"      <TOTAL_AMT>20000.00</TOTAL_AMT>\n" +
				"    </PAYMENTS>\n" +
				"    <PaidOnBehalfAmt>1000.00</PaidOnBehalfAmt>\n" +
				"    <DECLARED_LIABILITY>111000.00</DECLARED_LIABILITY>\n" +
				"    <AMT_DUE>91000.00</AMT_DUE>\n" +
				"  </EMPL_FINANCIAL_DETAILS>\n" +
				"  <FORM_INFORMATION>\n" +
				"    <FORM_ID>EMP501</FORM_ID>\n" +
				"    <VERSION_NO>2021.00.24</VERSION_NO>\n" +
				"    <HAS_SUPPORT_DOCS>N</HAS_SUPPORT_DOCS>\n" +
				"    <SIGNED>N</SIGNED>\n" +
				"    <FORM_YEAR>2016</FORM_YEAR>\n" +
				"    <SOURCE_ID>EASYFILE_EMPLOYER</SOURCE_ID>\n" +
				"  </FORM_INFORMATION>\n" +
				"  <ComplianceInd>Y</ComplianceInd>\n" +
				"</EMP501>";

		CompanyPayeBeanV2 cpbV2 = new CompanyPayeBeanV2();
		// Marks the packet as number 1 of a total of 1, so the whole submission fits in this
		// single packet.
		cpbV2.setPacketTotal(1);
		cpbV2.setPacketNo(1);
		cpbV2.setFormData(formData);
		// The list must be set before the loop, which appends through getEmployeesPaye() and would
		// otherwise hit a null list.
		cpbV2.setEmployeesPaye(new ArrayList<EmployeePayeBean>());
		// Runs for i from 0 to 998, so the entries get the distinct certificate numbers "0"
		// through "998".
		for (int i = 0; i < 999; i++) {
			EmployeePayeBean emplBean = new EmployeePayeBean();
			emplBean.setCompressedData(compressString(formData));
			emplBean.setCertNumber(String.valueOf(i));

			cpbV2.getEmployeesPaye().add(emplBean);
		}
		// The bean returned by create replaces the local one, and the ID checked below is read
		// from the returned bean.
		cpbV2 = packetSP.getService().create("test", "test", cpbV2);

		// Returns true when create assigned a nonzero ID. A null return from create would raise a
		// NullPointerException here.
		return cpbV2.getID() != 0;
	}

	/**
	 * Compresses the UTF-8 bytes of a string with zlib deflate at the highest level. Because the
	 * Deflater is built with nowrap false, the output carries the zlib header and checksum, and a
	 * default java.util.zip.Inflater can restore it. A null argument fails with a
	 * NullPointerException. An empty string still yields a short, non-empty zlib stream.
	 */
	public static byte[] compressString(String uncompressedData) {
		Deflater compressor = new Deflater();
		compressor.setLevel(Deflater.BEST_COMPRESSION);

		compressor.setInput(uncompressedData.getBytes(StandardCharsets.UTF_8));
		// finish marks the input as complete. Without it, deflate would return 0 once the input
		// was used and finished() would never become true, so the loop below would not end.
		compressor.finish();

		// The initial capacity equals the uncompressed byte count. The buffer still grows when the
		// output is larger, which happens for very short inputs once the header is added.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(uncompressedData.getBytes(StandardCharsets.UTF_8).length);

		byte[] buf = new byte[1024];
		// Drains the compressor in chunks of up to 1024 bytes. For example, 1500 bytes of output
		// take two passes, writing 1024 bytes and then 476.
		while (!compressor.finished()) {
			int count = compressor.deflate(buf);
			bos.write(buf, 0, count);
		}
		try {
			// Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the
			// data afterwards.
			bos.close();
		} catch (IOException ioex) {
		}

		return bos.toByteArray();
	}

	/**
	 * Persists one empty EmpTaxValRecord and then one empty EmpTaxValFile through the ETV service,
	 * passing the same two string arguments to each call. The method returns void, so success is a
	 * 204 response.
	 */
	@Path("/TestEtv")
	@GET
	public void testPersistETVData() {
		//CREATE A OBJECT FOR FILE AND RECORD
		EmpTaxValSyncResponseBean recordData = new EmpTaxValSyncResponseBean();
		EmpTaxValSyncStatsResponseBean fileData = new EmpTaxValSyncStatsResponseBean();

		//GET THE ETV SERVICE
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<EmpTaxValInt> etvSP = new ServiceProvider<>(bundleContext, EmpTaxValInt.class);

		//ADD BEANS TO THE LISTS
		recordData.getRecords().add(new ETVRecordBean());

		// The record is created before the file statistics, matching the order the inline comments
		// describe.
		etvSP.getService().createEmpTaxValRecord("test", "test", new EmpTaxValRecord());

		//AFTER THAT SAVE FILE STATS
		fileData.getFileBeans().add(new ETVFileBean());
		// Like the line above, this relies on the response bean exposing a mutable file list and a
		// settable stats field.
		fileData.setCertificateStats(new CertificateStats());

		etvSP.getService().createEmpTaxValFile("test", "test", new EmpTaxValFile());
	}

	/**
	 * Searches AA88 appointment data with the posted search DTO and returns the list of main beans
	 * as JSON. The numbers 100 and 0 are passed to the service as literals. The Authorization
	 * header is read into jwtToken but is not used by this method.
	 */
	@Path("/getAA88AppointmentsData")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	@POST
	public Response getAA88AppointmentsData(AppointmentSearchDTO dto, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<AA88EmployeeInt> aa88EmployeeSP = new ServiceProvider<>(bundleContext, AA88EmployeeInt.class);

		ServiceProvider<AA88AppointmentInt> aa88AppointmentSP = new ServiceProvider<>(FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext(), AA88AppointmentInt.class);
		AA88AppointmentInt appointmentInt = aa88AppointmentSP.getService();
		List<AA88MainBean> mainBean = appointmentInt.getAA88AppointmentsData(dto, 100, 0);

		// The result list is also written to standard output, so its toString form lands in the
		// console log for each request.
		System.out.println("mainBean: " + mainBean);
		return Response.ok().entity(mainBean).build();
	}

	/**
	 * Builds an extra query-filter fragment and a positional parameter list from the request map,
	 * then asks the query service for matching recon rows. For example, {searchBy:"ID Number",
	 * searchByValue:"850"} with no dateFrom gives the fragment " AND r.employeeIDNum LIKE
	 * '%'||?1||'%' " and params ["850"].
	 */
	@POST
	@Path("/getReconData")
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getReconData(Map<String, String> map) {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<SpecifiedQueryInt> queryIntServiceProvider = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);


		// The PAYE reference is read from the key "payRefNo". A missing key passes null to the
		// service.
		String payeRefNo = map.get("payRefNo");
		String searchBy = map.get("searchBy");
		String searchByValue = map.get("searchByValue");
		String dateFrom = map.get("dateFrom");
		String recsFilter = "";
		List<String> params = new ArrayList<>();
		// The search term is used only when searchBy is present and the value is non-empty. The
		// label checks below use equals, so they are case-sensitive and must match exactly.
		if (searchBy != null && searchByValue != null &&!searchByValue.isEmpty()) {
			if (searchBy.equals("Name")) {
				// The user's text is never concatenated into the fragment. It is bound as ?1, and
				// the query wraps it in '%' to give a substring match.
				recsFilter += " AND e.name like '%'||?1||'%' ";
			} else if (searchBy.equals("ID Number")) {
				recsFilter += " AND r.employeeIDNum LIKE '%'||?1||'%' ";
			} else if (searchBy.equals("Tax Reference Number")) {
				recsFilter += " AND r.employeeTaxRef LIKE '%'||?1||'%' ";
			}
			params.add(searchByValue);
		}
		if (dateFrom != null && !dateFrom.isEmpty()) {
			// dateFrom is bound as a parameter and compared with >= against reconDate, so whatever
			// type conversion happens is left to the query layer.
			recsFilter += " AND r.reconDate >= ?2 ";
			params.add(dateFrom);
		}

		try {
			List<AA88EmployeeITA88Recons> aa88EmployeeITA88Recons = queryIntServiceProvider.getService().getReconData(payeRefNo, recsFilter, params);
			return Response.ok().entity(aa88EmployeeITA88Recons).build();
		} catch (Exception ex) {
			// Any failure in the query becomes a 500 response with the exception object itself as
			// the entity.
			return Response.serverError().entity(ex).build();
		}
	}

	/**
	 * Exchanges the caller's Authorization header for a remote token, then forwards a
	 * single-argument call to the remote service. The three constants give the service name, the
	 * method name and the Java type name of its one String parameter, which is the PAYE reference
	 * from the path.
	 */
	@GET
	@Path("/getInSyncStats/{pAYERefNumber}")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getInSyncStats(@PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
		final String AA88_SERVICE = "AAService";
		final String AA_INIT_METHOD = "getInSyncStats";
		final String AA_INIT_METHOD_BEAN_DTO = "java.lang.String";

		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();

		ServiceProvider<EasyFileCache> easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
		// The cache lookup runs outside the try below, so any exception it throws is not turned
		// into the 500 response built there.
		String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);

		List<AA88InSyncStatsBean> inSyncStatsBeans;

		GenericSARSRequest genericSARSRequest = new GenericSARSRequest();
		try {
			// Only ExecutionException, InterruptedException and URISyntaxException become a 500
			// response; a runtime exception from the request goes on to the JAX-RS runtime. The
			// result is requested as a raw List, so the declared element type is not checked at
			// this point.
			inSyncStatsBeans = genericSARSRequest.sendRequest(AA88_SERVICE, AA_INIT_METHOD, AA_INIT_METHOD_BEAN_DTO, pAYERefNumber, List.class, remoteJwtToken);
		} catch (ExecutionException | InterruptedException | URISyntaxException e) {
			return Response.serverError().entity(e).build();
		}
		return Response.ok().entity(inSyncStatsBeans).build();
	}

	/**
	 * Returns the CSV text from getExportList as an attachment. When the destination does not end
	 * in .csv, the name becomes the destination plus a separator if needed, then the PAYE
	 * reference and ".csv". For example, a destination of "out" with reference "123" on Windows
	 * gives "out\123.csv".
	 */
	@GET
	@Path("/exportAA88")
	@Produces("text/csv")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response export(AA88RequestDto aa88RequestDto) {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<AA88ExportInt> aa88ExportSP = new ServiceProvider<>(bundleContext, AA88ExportInt.class);
		String export = aa88ExportSP.getService().getExportList(aa88RequestDto);
		// A null destination fails with a NullPointerException at the endsWith check below,
		// because nothing here catches it.
		String fileName = aa88RequestDto.getDestination();
		if (!fileName.endsWith(".csv")) {
			if (!fileName.endsWith(File.separator)) {
				fileName += File.separator;
			}
			fileName += aa88RequestDto.getPayeRef() + ".csv";
		}
		// The whole derived value, folder part included, goes into the Content-Disposition
		// filename and is not escaped.
		return Response.ok(export).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
	}

	/**
	 * Turns the posted main beans into action beans with getAA88Outcomes, then forwards them and
	 * the PAYE reference to the remote submitAA88Actions call. The JSON list of results comes back
	 * as the entity, and any failure in the remote call becomes a 500 response.
	 */
	@POST
	@Path("/submitAA88Outcomes/{pAYERefNumber}")
	@Produces({MediaType.APPLICATION_JSON})
	public Response submitAA88Outcomes(List<AA88MainBean> mainBeanList, @PathParam("pAYERefNumber") String pAYERefNumber, @HeaderParam(HttpHeaders.AUTHORIZATION) String jwtToken) {
		//GET AA ACTIONS BEANS

		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();

		ServiceProvider<EasyFileCache> easyFileCacheSP = new ServiceProvider<>(bundleContext, EasyFileCache.class);
		ServiceProvider<AA88AppointmentInt> aa88AppointmentSP = new ServiceProvider<>(FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext(), AA88AppointmentInt.class);

		AA88AppointmentInt appointmentInt = aa88AppointmentSP.getService();
		// The local conversion and the token lookup run before the try, so their exceptions are
		// not turned into the 500 response built below.
		List<AA88ActionBean> actionBeans = appointmentInt.getAA88Outcomes(pAYERefNumber, mainBeanList);

		String remoteJwtToken = easyFileCacheSP.getService().getRemoteJwtToken(jwtToken);

		//BUILD REQUEST OBJECT
		Map<String, ? super Object> requestMap = new TreeMap<>();
		requestMap.put("java.lang.String", pAYERefNumber);
		requestMap.put("java.util.List<za.co.interfile.ita.bean.AA88ActionBean>", actionBeans);
		GenericSARSRequest genericSARSRequest = new GenericSARSRequest();

		try {
			String service = "AAService";
			String action = "submitAA88Actions";

			List actionBean = genericSARSRequest.sendRequestMultipleParams(service, action, requestMap, List.class, remoteJwtToken);
			return Response.ok().entity(actionBean).build();
		} catch (Exception e) {
			// Only the message goes to standard output; the exception object itself is still
			// returned as the entity.
			System.out.println(e.getMessage());
			return Response.serverError().entity(e).build();
		}
	}

	/**
	 * For each employee in the posted list, builds AA88 letter data, renders it to a PDF and
	 * collects a map of fileName and blob. The list of maps is returned as JSON. Before the loop
	 * it creates a folder named after the PAYE reference under the user's home directory and
	 * empties the matching aa88 temp folder.
	 */
	@POST
	@Path("/exportAA88Pdf")
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public Response exportAA88Pdf(Map<String, ? super Object> map) {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<AA88ExportInt> aa88ExportSP = new ServiceProvider<>(bundleContext, AA88ExportInt.class);
		ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);

		try {
			// A missing payRefNum or ita88Type key throws a NullPointerException here. The outer
			// catch turns it into a 500 response whose entity is the exception message, which may
			// be null.
			String payRefNum = map.get("payRefNum").toString();
			String folder = getFolderName(payRefNum);
			String ita88Type = map.get("ita88Type").toString();
			ObjectMapper mapper = new ObjectMapper();

			// clean C:\EasyFileEmployer\tempFiles\aa88\{payRefNum}\ ...remove all files from there
			java.nio.file.Path sourceFolder = resolveChildFolder(Paths.get("C:", "EasyFileEmployer", "tempFiles", "aa88"), payRefNum);
			File cleanFiles = new File(sourceFolder.toString());
			// cleanDirectory removes everything inside the folder but keeps the folder itself. It
			// is skipped when the folder does not exist or is not a directory.
			if (FileUtils.isDirectory(cleanFiles))
				FileUtils.cleanDirectory(cleanFiles);

			// Converting to a raw List makes each JSON object a map with string keys, read below
			// by the field names employeeTaxRef, employeeIDNum and employeeName.
			List<Map<String, String>> employeeList = mapper.convertValue(map.get("employeeList"), List.class);

			List<Map<String, ? super Object>> resultList = new ArrayList<>();
			List<String> exportedFileNames = new ArrayList<>();

			//Start timer for all the documents
			long startTime = System.nanoTime();
			// The employees are processed one after another on the request thread, so adding to
			// resultList inside the lambda needs no locking.
			employeeList.forEach(employee -> {
				String employeeTaxRef = employee.get("employeeTaxRef");
				String employeeIDNum = employee.get("employeeIDNum");
				String employeeName = employee.get("employeeName");

				// Any ita88Type equal to "Appointments", ignoring case, gets the Appointment
				// suffix; every other value gets Reconciliation.
				String fileName = getFileName(folder, employeeName, ita88Type.equalsIgnoreCase("Appointments"));
				String formData = aa88ExportSP.getService().buildPenaltiesLetter(payRefNum, employeeIDNum, employeeTaxRef, ita88Type);

				// An employee is left out when the letter data is null or empty, or when no PDF
				// comes back. The result can therefore hold fewer entries than the request, and
				// duplicate file names are kept.
				if (formData != null && !formData.isEmpty()) {
					byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("AA88_LETTER", formData);

					if (bytes != null) {
						Map<String, ? super Object> data = new HashMap<>();
						data.put("fileName", fileName);
						data.put("blob", bytes);
						resultList.add(data);
					}
				}
			});

			// elapsed time in seconds
			long stopTime = System.nanoTime() - startTime;
			// Converts nanoseconds to seconds; for example, 2_500_000_000 ns logs as 2.5.
			double elapsedTimeInSecond = (double) stopTime / 1_000_000_000.0;
			Logger.getLogger(this.getClass().getName()).info(String.format("Build PDF documents took %s seconds", elapsedTimeInSecond));

			return Response.ok().entity(resultList).build();
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getName()).severe("Error exporting recon to pdf. Error: " + ex.getMessage());
			return Response.serverError().entity(ex.getMessage()).build();
		}
	}

	/**
	 * Resolves name under base and rejects any result that is not strictly inside it. With base
	 * aa88, "123" gives aa88\123. A name such as "..\x" normalizes to a sibling of aa88 and is
	 * rejected. An empty name or "." equals the base and is rejected. An absolute name replaces
	 * the base entirely and is rejected. startsWith compares whole path components, so a sibling
	 * folder such as aa88x does not pass.
	 */
	private static java.nio.file.Path resolveChildFolder(java.nio.file.Path base, String name) throws IOException {
		java.nio.file.Path normalizedBase = base.normalize();
		java.nio.file.Path resolved = normalizedBase.resolve(name).normalize();
		if (!resolved.startsWith(normalizedBase) || resolved.equals(normalizedBase)) {
			throw new IOException("Invalid PAYE reference number: " + name);
		}
		return resolved;
	}

	/**
	 * Writes one complete zip entry. putNextEntry, write and closeEntry must run in this order,
	 * and putNextEntry throws ZipException when the stream already holds an entry with the same
	 * name.
	 */
	private static void addToZip(byte[] bytes, String fileName, ZipOutputStream zos) throws IOException {
		ZipEntry zipEntry = new ZipEntry(fileName);
		zos.putNextEntry(zipEntry);
		zos.write(bytes);
		zos.closeEntry();
	}

	/**
	 * Follows the same per-employee letter and PDF steps as exportAA88Pdf. Instead of returning
	 * JSON, it writes each PDF into an in-memory zip and returns the archive as octet-stream,
	 * named after the PAYE reference.
	 */
	@POST
	@Path("/exportAA88PdfStream")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response exportAA88PdfStream(Map<String, ? super Object> map) {
		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<AA88ExportInt> aa88ExportSP = new ServiceProvider<>(bundleContext, AA88ExportInt.class);
		ServiceProvider<EasyFilePDFGenerationInt> easyFilePDFGenerationIntServiceProvider = new ServiceProvider<>(bundleContext, EasyFilePDFGenerationInt.class);

		try {
			String payRefNum = map.get("payRefNum").toString();
			String ita88Type = map.get("ita88Type").toString();
			ObjectMapper mapper = new ObjectMapper();

			// clean C:\EasyFileEmployer\tempFiles\aa88\{payRefNum}\ ...remove all files from there
			java.nio.file.Path sourceFolder = resolveChildFolder(Paths.get("C:", "EasyFileEmployer", "tempFiles", "aa88"), payRefNum);
			File cleanFiles = new File(sourceFolder.toString());
			if (FileUtils.isDirectory(cleanFiles))
				FileUtils.cleanDirectory(cleanFiles);

			List<Map<String, String>> employeeList = mapper.convertValue(map.get("employeeList"), List.class);

			//Start timer for all the documents
			long startTime = System.nanoTime();
			try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
				// The zip stream is closed at the end of this inner block, which writes the zip's
				// central directory into bos. The bytes are read only after that, at the return
				// below the block.
				try (ZipOutputStream zos = new ZipOutputStream(bos)) {
					List<String> fileNameList = new ArrayList<>();

					for (Map<String, String> employee : employeeList) {
						String employeeTaxRef = employee.get("employeeTaxRef");
						String employeeIDNum = employee.get("employeeIDNum");
						String employeeName = employee.get("employeeName");

						String fileName = getFileName(sourceFolder.toString(), employeeName, ita88Type.equalsIgnoreCase("Appointments"));
						// Do not duplicate filename entries
						if (!fileNameList.contains(fileName)) {
							// A name is recorded before its letter is built. If that letter turns
							// out empty, a later employee with the same name is still skipped, so
							// the first employee with a given name decides whether the name
							// appears in the archive.
							fileNameList.add(fileName);
							String formData = aa88ExportSP.getService().buildPenaltiesLetter(payRefNum, employeeIDNum, employeeTaxRef, ita88Type);

							if (formData != null && !formData.isEmpty()) {
								// Unlike the JSON variant, each PDF goes straight into the
								// archive, so memory holds the zip bytes rather than a list of
								// separate arrays.
								byte[] bytes = easyFilePDFGenerationIntServiceProvider.getService().generatePDFForCorrespondence("AA88_LETTER", formData);

								if (bytes != null) {
									Logger.getLogger(this.getClass().getName()).info(String.format("zipping file: %s", fileName));

									ZipEntry zipEntry = new ZipEntry(fileName);
									zos.putNextEntry(zipEntry);
									zos.write(bytes);
									zos.closeEntry();
								}
							}
						}
					}

					// elapsed time in seconds
					long stopTime = System.nanoTime() - startTime;
					double elapsedTimeInSecond = (double) stopTime / 1_000_000_000.0;
					Logger.getLogger(this.getClass().getName()).info(String.format("Build PDF documents took %s seconds", elapsedTimeInSecond));
				} catch (Exception e) {
					// Catches failures from letter building, PDF rendering, zip writing and
					// closing the zip stream, and returns only the message as a 500 body.
					return Response.serverError().entity(e.getMessage()).build();
				}

				// Calling toByteArray inside the inner block would return an archive missing its
				// central directory, which unzip tools reject as incomplete.
				return Response.ok(bos.toByteArray(), "application/octet-stream")
						.header("Content-Disposition", "attachment; filename=\"" + payRefNum + ".zip\"")
						.build();
			} catch (Exception e) {
				return Response.serverError().entity(e.getMessage()).build();
			}
		} catch (Exception ex) {
			// This branch handles failures before the zip starts, such as missing keys, a rejected
			// PAYE reference or a failed folder clean.
			Logger.getLogger(this.getClass().getName()).severe("Error exporting recon to pdf. Error: " + ex.getMessage());
			return Response.serverError().entity(ex.getMessage()).build();
		}
	}

	/**
	 * Converts the posted map into totals, a test-data flag and a typed list of main beans, then
	 * returns the CSV text from getBulkPayments as an attachment. Only the service call is inside
	 * the try, so conversion errors are not turned into the 500 response.
	 */
	@POST
	@Path("/submitBulkPayments/{pAYERefNumber}")
	@Produces("text/csv")
	@Consumes({MediaType.APPLICATION_JSON})
	public Response submitBulkPayments(Map<String, ? super Object> map, @PathParam("pAYERefNumber") String pAYERefNumber) {

		BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
		ServiceProvider<SubmitBulkPaymentsInt> bulkSubmitSP = new ServiceProvider<>(bundleContext, SubmitBulkPaymentsInt.class);

		ObjectMapper mapper = new ObjectMapper();
		// Converting to LinkedHashMap keeps the order in which the totals keys appear in the JSON.
		Map<String, String> totals = mapper.convertValue(map.get("totals"), LinkedHashMap.class);
		// Defaults to 'N' when the request has no TEST-DATA key. A one-character string such as
		// "Y" converts to 'Y'.
		char testData = 'N';
		if (map.get("TEST-DATA") != null)
			testData = mapper.convertValue(map.get("TEST-DATA"), Character.class);

		// The TypeReference keeps the element type, so Jackson builds AA88MainBean objects; a raw
		// List.class would give plain maps instead.
		List<AA88MainBean> mainBeanList = mapper.convertValue(map.get("mainBeanList"), new TypeReference<List<AA88MainBean>>() {
		});

		try {
			String bulkSubmit = bulkSubmitSP.getService().getBulkPayments(pAYERefNumber, mainBeanList, totals, testData);

			String home = System.getProperty("user.home");
			// Only the path text built from user.home is placed in the header; nothing is written
			// to that file here.
			File fileName = new File(home + "/Downloads/test.csv");
			return Response.ok(bulkSubmit).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).severe(e.getMessage());
			return Response.serverError().entity(e.getMessage()).build();
		}
	}

	/**
	 * Keeps the database directory names that begin with the PAYE reference followed by "_2". For
	 * example, with reference "123", "123_2A" matches, while "123_backup" and "1234_2A" do not.
	 */
	private Set<String> getDBDirectories(String payeRefNum) {
		DatabaseUtilController dbController = new DatabaseUtilController();
		// filter folders starting with the PAYE reference number
		return dbController.getDBDirectories().stream().filter(d -> d.startsWith(payeRefNum + "_2")).collect(Collectors.toSet());
	}

	/**
	 * Turns an employee name into a PDF file name. The name holds an initials field, a given-names
	 * field and an optional third field, separated by '|' or, when no '|' is present, by two
	 * spaces. For example, "X|FIRST SECOND|LAST" with isAppointment true gives
	 * "X_FIRST_SECOND_LAST_AA88_Appointment.pdf". The folder argument is not used in building the
	 * name.
	 */
	private String getFileName(String folder, String empName, boolean isAppointment) {
		String delim = "\\|";
		if (!empName.contains("|")) {
			delim = "  ";
		}
		// Removes characters that Windows does not allow in file names. The '|' delimiter is not
		// in this set, so the split below still finds it.
		empName = empName.replaceAll("[\\\\/:\"*?<>]+", "");
		String fileName = "";
		// The limit of -1 keeps trailing empty fields. A name with no delimiter yields one field,
		// and reading fullName[1] below then throws ArrayIndexOutOfBoundsException.
		String[] fullName = empName.split(delim, -1);
		String initials = fullName[0];
		fileName += initials.trim() + "_";
		// The given names are split on single spaces and only the first two are used, so a third
		// given name is dropped. Double spaces inside this field produce empty tokens that still
		// count toward the length.
		String[] name = fullName[1].trim().split(" ");
		if (name.length == 1) //if no middle name exists
			fileName += name[0].trim() + "_";
		else
			fileName += name[0].trim() + "_" + name[1].trim() + "_";
		// The third field is optional. Without it the name reads like "X_FIRST__AA88_", with an
		// empty slot between the underscores.
		fileName += (fullName.length > 2 ? fullName[2] : "") + "_AA88_";
		if (isAppointment) {
			fileName += "Appointment.pdf";
		} else {
			fileName += "Reconciliation.pdf";
		}
		// Removes every remaining space, including any inside the third field, which is not
		// trimmed.
		return fileName.replaceAll(" ", "");
	}

	/**
	 * Returns the user's home folder with a separator, the PAYE reference and a trailing
	 * separator, creating the folders if needed. For example, home "/home/u" and reference "123"
	 * give "/home/u/123/". createDirectories does nothing when the folder exists, and throws when
	 * a plain file already has that path.
	 */
	private String getFolderName(String payRefNum) throws IOException {
		// get user home folder
		String folder = System.getProperty("user.home");
		if (!(folder.endsWith(File.separator))) {
			folder += File.separator;
		}
		folder += payRefNum + File.separator;
		java.nio.file.Path path = Paths.get(folder);
		Files.createDirectories(path);
		return folder;
	}

	/**
	 * Fetches the version document over HTTPS with a blocking GET and returns the response body as
	 * the XML entity. The target comes from the easyfile.versionURL system property, falling back
	 * to the built-in address. The body is returned whatever the HTTP status code.
	 */
	@GET
	@Path("/testssh")
	@Produces({MediaType.APPLICATION_XML})
	public String testSSH() {
		try {
            java.net.http.HttpClient client = java.net.http.HttpClient.newHttpClient();
            // The setting easyfile.versionURL points at another copy of the version file.
            HttpRequest request = HttpRequest.newBuilder().uri(new URI(System.getProperty("easyfile.versionURL", "https://secure.offline.sarsefiling.co.za/UpdateOffline/easyFileEmpWinNew/version.xml"))).GET().build();
            java.net.http.HttpResponse<String> response = client.send(request, java.net.http.HttpResponse.BodyHandlers.ofString());
            return response.body();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that send cleared, so code further up the thread can
			// still see the interruption after it is wrapped.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
    }
}
