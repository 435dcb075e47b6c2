package za.co.dorvilor.sars.easyfile.controllers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.employee.PeriodWithEmployeesCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.PAYERefCatalogueInt;
import za.co.dorvilor.sars.easyfile.interfaces.remote.TaxPayerInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.remoteentities.TPayer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;
import za.co.dorvilor.sars.easyfile.utils.UtilityService;

/**
 * REST controller for employer operations.
 */
@Path("/employer")
@Secured
public class EmployerController {

    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<PAYERefCatalogueInt> payeRefCatalogueSP;
    private ServiceProvider<PeriodWithEmployeesCatalogueInt> periodCatalogueSP;
    private ServiceProvider<ValidationInt> validationSP;
    
    private ServiceProvider<TaxPayerInt> taxPayerSP;

    /**
     * Validates an employer
     * @param employer - Employer object to validate
     * @return response if validation failed or {@link Optional#empty()} if validation Successful
     */
    private Optional<Response> validateEmployer(Employer employer) {
        // Quotes and backticks are stripped from the contact names for validation and restored afterwards
        String name = employer.getContactPersonFirstName2025();
        String surname = employer.getContactPersonSurname2036();
        employer.setContactPersonFirstName2025(employer.getContactPersonFirstName2025().replaceAll("'", ""));
        employer.setContactPersonSurname2036(employer.getContactPersonSurname2036().replaceAll("'", ""));
        employer.setContactPersonFirstName2025(employer.getContactPersonFirstName2025().replaceAll("`", ""));
        employer.setContactPersonSurname2036(employer.getContactPersonSurname2036().replaceAll("`", ""));
        
        if(!employer.getTransactionYear2030().isEmpty() && Integer.parseInt(employer.getTransactionYear2030())>= 2021) {
            employer.setTradeClassification2035(null);
        }
        
        String response = validationSP.getService().validateEmployer(employer.toCSVString());

        employer.setContactPersonFirstName2025(name);
        employer.setContactPersonSurname2036(surname);

        //model fail message
        if (response.startsWith("FAIL")) {
            return Optional.of(Response.ok().entity(response).build());
        } else {
            //no error message
            return Optional.empty();
        }
    }

    /**
     * EmployerController constructor
     */
    public EmployerController() {
        if(FrameworkUtil.getBundle(SubmissionChannelActivator.class)!=null)
        {
           BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            validationSP = new ServiceProvider<>(bundleContext, ValidationInt.class);
            payeRefCatalogueSP = new ServiceProvider<>(bundleContext, PAYERefCatalogueInt.class);
            periodCatalogueSP = new ServiceProvider<>(bundleContext, PeriodWithEmployeesCatalogueInt.class);

            taxPayerSP = new ServiceProvider<>(bundleContext, TaxPayerInt.class);
        }
       
    }

    /**
     * Add employer.
     *
     * @param dto - Employer details to add
     * @return response with the validation failure or the result of adding the employer
     */
    @POST
    @Path("/addemployer")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addEmployer(PPDto<Employer> dto) {
        Employer employer = dto.getObject();
        //pre-validation
        Optional<Response> validationResponse = validateEmployer(employer);
        if (validationResponse.isPresent()) {
            return validationResponse.get();
        }
        //add employer
        List<Employer> employerList = new ArrayList<>();
        employerList.add(employer);

        return Response.ok()
                .entity(employerSP.getService().create(employer.getPayeReferenceNumber2020(), null, employerList))
                .build();
    }

    @Path("/test")
    @Produces({MediaType.APPLICATION_JSON})
    @GET
    public Response testController() {
        return Response.ok("the controller works").build();
    }

    /**
     * Update employer object.
     *
     * @param dto - Employer details to update
     * @return response with the validation failure or the result of updating the employer
     */
    @PUT
    @Path("/updateemployer")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateEmployer(PPDto<Employer> dto) {

        Employer employer = dto.getObject();
        //pre-validation
        Optional<Response> validationResponse = validateEmployer(employer);
        if (validationResponse.isPresent()) {
            return validationResponse.get();
        }

        List<Employer> employerList = new ArrayList<>();
        employerList.add(employer);
        return Response.ok()
                .entity(employerSP.getService().edit(employer.getPayeReferenceNumber2020(), null, employerList))
                .build();
    }

    /**
     * Deactivate an employer.
     *
     * @param dto - Employer details to deactivate, with PAYE reference and period
     * @return response with the result of deactivating the employer
     */
    @DELETE
    @Path("/deactivateemployer")
    @Produces(MediaType.APPLICATION_JSON)
    public Response deactivateEmployer(PPDto<Employer> dto) {
        List<Employer> employerList = new ArrayList<>();
        employerList.add(dto.getObject());
        return Response.ok()
                .entity(employerSP.getService().disable(dto.getPayeRef(), dto.getPeriod(), employerList))
                .build();
    }

    /**
     * Read employers for a PAYE reference and period; the search criteria is not applied.
     *
     * @param payeRef - PAYE reference of the employer
     * @param period  - Period of the employer
     * @return response with the employers found
     */
    @GET
    @Path("/searchemployer/{payeRef}/{period}/{searchcriteria}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAll(@PathParam("searchcriteria") String searchCriteria, @PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        return Response.ok().entity(employerSP.getService().read(payeRef, period, new HashMap())).build();
    }

    /**
     * List employers for a PAYE reference and period.
     *
     * @param payeRef - PAYE reference of the employer
     * @param period  - Period of the employer
     * @return response with the employers found
     */
    @GET
    @Path("/list/{payeRef}/{period}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response list(@PathParam("payeRef") String payeRef, @PathParam("period") String period) {
        return Response.ok().entity(employerSP.getService().read(payeRef, period, new HashMap())).build();
    }

    @GET
    @Path("/list")
    @Produces({MediaType.APPLICATION_JSON})
    public Response list() {
        return Response.serverError().entity(UtilityService.buildErrorMessage("Are you sure? Use 'listCatalogue' instead.")).build();
    }

    @GET
    @Path("/period/employee/{payeRef}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response list(@PathParam("payeRef") String payeRef) {
        return Response.ok().entity(periodCatalogueSP.getService().getPeriodsWithEmployees(payeRef)).build();
    }

    @GET
    @Path("/tosync")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response employersToSync() {
        List<Employer> employers = employerSP.getService().getEmployersToSync();
        return Response.ok().entity(employers).build();
    }

    /**
     * Returns the existing employer for the reference, or creates one from the tax payer record.
     */
    @GET
    @Path("/createFromTPayer/{taxReferenceNum}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response createFromTPayer(@PathParam("taxReferenceNum") String taxReferenceNum) {
        if (taxReferenceNum == null || taxReferenceNum.length() == 0) {
            return Response.serverError().entity("No 'taxReferenceNum' Provided").build();
        }
        Employer employer = employerSP.getService().getByPayeRef(taxReferenceNum);
        if (employer != null) {
            return Response.ok().entity(employer).build();
        }

        TPayer tPayer = taxPayerSP.getService().getByTaxReferenceNumber(taxReferenceNum);

        employer = employerSP.getService().createFromTaxPayer(tPayer);

        if (employer == null) {
            return Response.serverError().entity("Unable to find/create employer for reference: " + taxReferenceNum).build();
        }
        employerSP.getService().create(employer.getPayeReferenceNumber2020(), "", employer);
        return Response.ok().entity(employer).build();
    }

    @GET
    @Path("/listCatalogue")
    @Produces({MediaType.APPLICATION_JSON})
    public Response listRefCatalogue() {

        return Response.ok().entity(payeRefCatalogueSP.getService().readAll()).build();
    }

    @GET
    @Path("/getEmployer/{payeRef}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getEmployerByRef(@PathParam("payeRef") String payeRef) {

        if (StringUtils.isBlank(payeRef)) {
            return Response.serverError().entity(UtilityService.buildErrorMessage("No PAYE Reference number provided.")).build();
        }

        return Response.ok().entity(employerSP.getService().getByPayeRef(payeRef)).build();
    }
}
